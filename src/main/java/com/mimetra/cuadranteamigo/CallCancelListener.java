/*
 * Handles cancelling a call-related dialog on the main screen. It stops the activity's
 * cancelTimer, clears its locating flag and puts the llamar image back on the held ImageView.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;
import android.widget.ImageView;

class CallCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final MainActivity activity;
    private final ImageView image;

    CallCancelListener(MainActivity mainActivity, ImageView imageView)
    {
        activity = mainActivity;
        image = imageView;
    }

    public void onCancel(DialogInterface dialogInterface)
    {
        activity.cancelTimer.cancel();
        activity.locating = false;
        image.setImageResource(R.drawable.llamar);
    }
}
