/*
 * Background task that asks the geocoding server for a readable place text for
 * activity.lastLocation, then writes that text into a TextView. doInBackground builds a GET URL
 * from the latitude and longitude and reads the body through activity.readStream. It falls back to
 * the raw "lat lon" coordinates when the body is empty, looks like HTML, or any exception occurs.
 * onPostExecute runs on the UI thread, shows resultText and clears activity.locationTextTask.
 */
package com.mimetra.cuadranteamigo;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class GeocodeTask extends AsyncTask<Object, Object, Object>
{
	/** The geocoding server, a setting that tests and the start point at this machine. */
	static String server = "http://203.0.113.10";
	final MainActivity activity;
    String resultText;
    private final TextView statusView;

    GeocodeTask(MainActivity mainActivity, TextView textView)
    {
        super();
        resultText = "Sin   conexion";
        activity = mainActivity;
        statusView = textView;
    }

    protected Object doInBackground(Object params[])
    {
    	try {
            String urlText = server + "/tracksporterreload/servicio/servicios.php?func=geoCodingAmigo&lat=" + activity.lastLocation.getLatitude() + "&lon=" + activity.lastLocation.getLongitude();
            URL url = new URL(urlText);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            // Read timeout of 15 seconds; a timeout throws and is handled by the outer catch,
            // which shows coordinates instead.
            urlConnection.setReadTimeout(15000);
	        InputStream in = new BufferedInputStream(urlConnection.getInputStream());
	        resultText = activity.readStream(in).toString();
            // No usable address text: show the raw coordinates instead
            if(resultText.equalsIgnoreCase("") || resultText == null || resultText.contains("HTML") || resultText.contains("html"))
            {
            	resultText = "" + activity.lastLocation.getLatitude() + " " + activity.lastLocation.getLongitude();
            }
        }
        finally{
            // Runs whether reading succeeded or threw, so the connection is released before the
            // outer catch runs.
            urlConnection.disconnect();
        }
    	}catch (Exception e) {
    		e.printStackTrace();
            resultText = "" + activity.lastLocation.getLatitude() + " " + activity.lastLocation.getLongitude();
		}
        return null;
    }

    protected void onPostExecute(Object result)
    {
        statusView.setText(resultText);
        activity.locationTextTask = null;
    }

}
