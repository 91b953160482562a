/*
 * Opens the full-screen help dialog. It hides any pending toast, then builds a borderless,
 * transparent Dialog from the ayuda layout. It wires the cancel and close handlers, shows the
 * dialog, and sets the activity's locating and progressShown flags. HelpDialogCancelListener
 * resets locating when the dialog is cancelled; progressShown is not reset here.
 */
package com.mimetra.cuadranteamigo;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

class HelpDialogClickListener
    implements android.view.View.OnClickListener
{

    final MainActivity activity;

    HelpDialogClickListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    public void onClick(View view)
    {
    	if(toast != null)
    	{
    		toast.cancel();
    	}
        activity.progressShown = true;
        activity.helpDialog = new Dialog(activity);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        activity.helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.helpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.helpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.helpDialog.setContentView(R.layout.ayuda);
        activity.helpDialog.setCanceledOnTouchOutside(true);
        activity.helpDialog.setOnCancelListener(new HelpDialogCancelListener(this));
        activity.helpDialog.findViewById(R.id.botonCerrarAyuda).setOnClickListener(new HelpCloseClickListener(this));
        activity.helpDialog.show();
        activity.locating = true;
        activity.progressShown = true;
    }

    Toast toast;
}
