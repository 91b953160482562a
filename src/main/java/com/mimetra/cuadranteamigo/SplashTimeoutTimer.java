package com.mimetra.cuadranteamigo;

import android.os.CountDownTimer;

class SplashTimeoutTimer extends CountDownTimer
{
	final Splash splash;

	SplashTimeoutTimer(Splash splashActivity,long countDownInterval, long countdownIntervalTick)
    {
        super(countDownInterval, countdownIntervalTick);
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
