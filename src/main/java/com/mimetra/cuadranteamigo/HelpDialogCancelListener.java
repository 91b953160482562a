/*
 * Runs when the help dialog is cancelled, whether by back, a touch outside, or the close button,
 * and sets the activity's locating flag back to false.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;

class HelpDialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final HelpDialogClickListener owner;

    HelpDialogCancelListener(HelpDialogClickListener helpDialogClickListener)
    {
        owner = helpDialogClickListener;
    }

    public void onCancel(DialogInterface dialogInterface)
    {
        owner.activity.locating = false;
    }
}
