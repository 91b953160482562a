/*
 * Proceed button handler: dismisses the dialog, starts loading, and cancels the timeout timer it
 * was given so that timer no longer fires.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;
import android.os.CountDownTimer;

class SplashProceedClickListener
    implements android.content.DialogInterface.OnClickListener
{

	final Splash splash;
    private final CountDownTimer timeoutTimer;

    SplashProceedClickListener(Splash splashActivity, CountDownTimer countDownTimer)
    {
        splash = splashActivity;
        timeoutTimer = countDownTimer;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
        splash.startLoading();
        timeoutTimer.cancel();
    }
}
