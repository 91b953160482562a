/*
 * Splash dialog button that opens the system location settings. It then cancels the timeout timer
 * it was given, so that timer's onFinish no longer fires while the user is away.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;

class LocationSettingsClickListener
    implements android.content.DialogInterface.OnClickListener
{

	final Splash splash;
    private final CountDownTimer timeoutTimer;

    LocationSettingsClickListener(Splash splashActivity, CountDownTimer countDownTimer)
    {
        splash = splashActivity;
        timeoutTimer = countDownTimer;
    }

    public void onClick(DialogInterface dialogInterface, int i)
    {
        splash.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        timeoutTimer.cancel();
    }
}
