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
        activity.dialog = new Dialog(activity);
        activity.dialog.requestWindowFeature(1);
        activity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.dialog.getWindow().setLayout(-1, -1);
        activity.dialog.setContentView(R.layout.ayuda);
        activity.dialog.setCanceledOnTouchOutside(true);
        activity.dialog.setOnCancelListener(new HelpDialogCancelListener(this));
        ((ImageButton)activity.dialog.findViewById(R.id.botonCerrarAyuda)).setOnClickListener(new HelpCloseClickListener(this));
        activity.dialog.show();
        activity.locating = true;
        activity.progressShown = true;
    }

    Toast toast;
}
