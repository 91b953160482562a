/*
 * Shows the seconds left on the main activity's popup at each tick; when time runs out it cancels
 * that popup if it is still showing and places the call through callQuadrant.
 */
package com.mimetra.cuadranteamigo;

import android.os.CountDownTimer;

class CallCountdownTimer extends CountDownTimer
{
    final MainActivity activity;

    CallCountdownTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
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
