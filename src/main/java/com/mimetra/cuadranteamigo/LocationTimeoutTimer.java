/*
 * Countdown that acts once when locating times out. On finish it checks activity.quadrants: only
 * if it holds exactly one entry does it show a toast about calling 123, set progressShown and open
 * the call popup.
 */
package com.mimetra.cuadranteamigo;

import android.os.CountDownTimer;
import android.widget.Toast;

class LocationTimeoutTimer extends CountDownTimer
{
    final MainActivity activity;

    LocationTimeoutTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        activity = mainActivity;
    }

    public void onFinish()
    {
        if(activity.quadrants.size() == 1)
        {
            Toast.makeText(activity.getApplicationContext(), "No se pudo obtener ubicaci\u00f3n. Llamando al 123", Toast.LENGTH_SHORT).show();
            activity.progressShown = true;
    		activity.showCallPopup();
        }
    }

    public void onTick(long millis)
    {
    }
}
