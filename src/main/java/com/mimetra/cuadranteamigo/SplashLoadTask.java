/*
 * Background start-up work for the splash screen. doInBackground prepares the quadrant database,
 * records network and Google Play services availability on the Splash, then waits one second.
 * onPostExecute passes those values, plus splash.gpsEnabled, to MainActivity as intent extras and
 * closes the splash. The database object is created in the constructor, on the calling thread.
 */
package com.mimetra.cuadranteamigo;

import android.content.Intent;
import android.os.AsyncTask;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

class SplashLoadTask extends AsyncTask<Object, Object, Object>
{
	final Splash splash;
    QuadrantDatabase database;

    SplashLoadTask(Splash splashActivity)
    {
        super();
        splash = splashActivity;
        database = new QuadrantDatabase(splash.getApplicationContext());
    }

    protected Object doInBackground(Object params[])
    {
        try
        {
            database.prepareDatabase();
            splash.networkAvailable = splash.isNetworkAvailable();
            splash.playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(splash.getApplicationContext());
            Thread.sleep(1000L);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Object result)
    {
        // Skips the launch if the splash is already finishing, for example after the exit button
        // or a cancel.
        if(!splash.isFinishing())
        {
        	Intent intent = new Intent(splash,MainActivity.class);
            intent.putExtra("internet", splash.networkAvailable);
            intent.putExtra("status", splash.playServicesStatus);
            intent.putExtra("gps", splash.gpsEnabled);
            splash.startActivity(intent);
            splash.finish();
        }
    }

}
