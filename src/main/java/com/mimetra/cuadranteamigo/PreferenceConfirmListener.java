/*
 * Confirmation button handler on the splash screen. It stores true under the given preference key,
 * closes the dialog, then starts loading.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class PreferenceConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

	final Splash splash;
    private final SharedPreferences preferences;
    private final String key;

    PreferenceConfirmListener(Splash splashActivity, SharedPreferences sharedPreferences, String key)
    {
        splash = splashActivity;
        preferences = sharedPreferences;
        this.key = key;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, true);
        // commit writes synchronously, so the flag is saved before startLoading runs.
        editor.commit();
        dialogInterface.dismiss();
        splash.startLoading();
    }

}
