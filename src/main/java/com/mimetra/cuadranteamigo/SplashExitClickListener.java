/*
 * Dialog button that finishes the splash activity; because isFinishing then returns true,
 * SplashLoadTask will not open MainActivity.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;

class SplashExitClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final Splash splash;

    SplashExitClickListener(Splash splashActivity)
    {
        splash = splashActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        splash.finish();
    }
}
