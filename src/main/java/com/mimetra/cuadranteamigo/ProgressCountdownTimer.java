package com.mimetra.cuadranteamigo;

import android.os.CountDownTimer;

class ProgressCountdownTimer extends CountDownTimer
{
    final MainActivity activity;

    ProgressCountdownTimer(MainActivity mainActivity, long countDownInterval, long countDownIntervalTick)
    {
        super(countDownInterval, countDownIntervalTick);
        activity = mainActivity;
    }

    public void onFinish()
    {
        if(activity.popupDialog.isShowing())
        {
            activity.popupDialog.cancel();
        }
        activity.callQuadrant();
    }
    
    public void onTick(long millis)
    {
        activity.popupDialog.showSecondsRemaining(millis);
    }
}
