package com.mimetra.cuadranteamigo;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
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
        activity.helpDialog.requestWindowFeature(1);
        activity.helpDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.helpDialog.getWindow().setLayout(-1, -1);
        activity.helpDialog.setContentView(R.layout.ayuda);
        activity.helpDialog.setCanceledOnTouchOutside(true);
        activity.helpDialog.setOnCancelListener(new HelpDialogCancelListener(this));
        ((ImageButton)activity.helpDialog.findViewById(R.id.botonCerrarAyuda)).setOnClickListener(new HelpCloseClickListener(this));
        activity.helpDialog.show();
        activity.locating = true;
        activity.progressShown = true;
    }

    Toast toast;
}
