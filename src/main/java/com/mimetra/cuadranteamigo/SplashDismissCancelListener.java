/*
 * Cancel handler that treats cancelling the dialog like proceeding: it dismisses the dialog,
 * starts loading and cancels the timeout timer, the same steps as SplashProceedClickListener.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;
import android.os.CountDownTimer;

class SplashDismissCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final Splash splash;
	private final CountDownTimer timeoutTimer;

    SplashDismissCancelListener(Splash splashActivity, CountDownTimer countDownTimer)
    {
        splash = splashActivity;
        timeoutTimer = countDownTimer;
    }

    public void onCancel(DialogInterface dialogInterface)
    {
        dialogInterface.dismiss();
        splash.startLoading();
        timeoutTimer.cancel();
    }
}
