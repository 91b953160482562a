/*
 * Timeout for the splash GPS dialog. When time runs out and splash.gpsDialog is still showing, it
 * dismisses the dialog and starts loading, as if the user had chosen to proceed.
 */
package com.mimetra.cuadranteamigo;

import android.os.CountDownTimer;

class SplashTimeoutTimer extends CountDownTimer
{
	final Splash splash;

	SplashTimeoutTimer(Splash splashActivity,long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        splash = splashActivity;
    }

    public void onFinish()
    {
        if(splash.gpsDialog != null && splash.gpsDialog.isShowing())
        {
            splash.gpsDialog.dismiss();
            splash.startLoading();
        }
    }

    public void onTick(long millisUntilFinished)
    {
    }
}
