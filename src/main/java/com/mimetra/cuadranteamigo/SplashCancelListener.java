/*
 * Finishes the splash activity when its dialog is cancelled; SplashLoadTask checks isFinishing and
 * then skips launching MainActivity.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;

class SplashCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Splash splash;

    SplashCancelListener(Splash splashActivity)
    {
        splash = splashActivity;
    }

    public void onCancel(DialogInterface dialogInterface)
    {
        splash.finish();
    }
}
