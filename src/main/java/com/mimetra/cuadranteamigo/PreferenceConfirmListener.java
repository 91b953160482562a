package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class PreferenceConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

	final Splash splash;
    private final SharedPreferences preferences;
    private final String key;

    PreferenceConfirmListener(Splash splashActivity, SharedPreferences sharedPreferences, String s)
    {
        splash = splashActivity;
        preferences = sharedPreferences;
        key = s;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, true);
        editor.commit();
        dialogInterface.dismiss();
        splash.startLoading();
    }

}
