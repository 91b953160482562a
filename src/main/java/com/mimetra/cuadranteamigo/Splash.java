/*
 * Entry screen that gates the app on accepting the terms and then on GPS. On each resume the terms
 * dialog is shown until the terms are accepted for the current version code. Once they are, a
 * disabled GPS brings up a dialog that offers the location settings, with a 5-second timer shared
 * by its three listeners. With GPS on, startLoading shows the spinner and runs SplashLoadTask.
 */
package com.mimetra.cuadranteamigo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class Splash extends Activity {
	boolean networkAvailable = false;
	private boolean termsAccepted = false;
	boolean gpsEnabled = false;
	
	int playServicesStatus;
	AlertDialog gpsDialog = null;
	
	final void startLoading(){
		findViewById(R.id.progresoSplash).setVisibility(View.VISIBLE);
		new SplashLoadTask(this).execute(new Object[]{null});
	}

	/**
	 * True when either Wi-Fi or mobile data is connected.
	 */
	final boolean isNetworkAvailable() {
	        ConnectivityManager manager1 = (ConnectivityManager) 
	           getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo net1 = manager1.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo net2 = manager1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        // Devices without a radio of one type return null for it
	        return (net1 != null && net1.isConnected()) || (net2 != null && net2.isConnected());
	}
	
	/**
	 * Returns null if the package lookup fails, so callers that read its fields then throw.
	 */
	private PackageInfo getAppInfo(){
		PackageInfo pinfo = null;
		try{
			pinfo = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
		}catch(PackageManager.NameNotFoundException ex2){
			ex2.printStackTrace();
		}
		return pinfo;
	}
	
	private boolean isGpsEnabled(){
		LocationManager locationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);        

		// Getting GPS status
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public void showTermsDialog(){
		PackageInfo pinfo = this.getAppInfo();
		final int eulaVersion = pinfo.versionCode;
		// The key includes the version code, so version 7 uses "terminos_7" and each new version
		// asks again.
		String termsKey = "terminos_"+eulaVersion; 
		final SharedPreferences termsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    boolean termsAccepted1 = termsPrefs.getBoolean(termsKey, false);
	    
	    if (!termsAccepted1) {
	        String title = getString(R.string.app_name) + " v" + pinfo.versionName;

	        String message = getString(R.string.updates) + "\n\n";
	        message+=getString(R.string.eula);
	        AlertDialog.Builder builder = new AlertDialog.Builder(this) 
	                .setTitle(title) 
	                .setMessage(message) 
	                .setPositiveButton(android.R.string.yes,new PreferenceConfirmListener(this, termsPrefs, termsKey)) 
	                .setNegativeButton(android.R.string.no,new SplashExitClickListener(this)) 
	                .setOnCancelListener(new SplashCancelListener(this));
	        builder.create().show(); 
	    }	
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"bebas.ttf");
		((TextView)  findViewById(R.id.textView1)).setTypeface(font);
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		try{
			// The dialog does not block, so the flag read below is the stored value; on a first
			// run it is false and nothing more happens in this call.
			this.showTermsDialog();
			final int version = this.getAppInfo().versionCode; 
			String termsKey = "terminos_"+version; 
			final SharedPreferences termsPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		    termsAccepted = termsPrefs.getBoolean(termsKey, false);
			if(termsAccepted){
	        	gpsEnabled = this.isGpsEnabled();
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	
	        	if (!gpsEnabled) {
	        		
	        		// One timer is shared by the yes, no and cancel listeners, and it starts only
	        		// after the dialog is shown.
	        		SplashTimeoutTimer timer = new SplashTimeoutTimer(this, 5000, 1000);
	        		String str = "GPS deshabilitado";
	    			builder.setTitle(str);
	    			str = "¿Deseas activarlo?";
	    	        builder.setMessage(str);
	    	        builder.setPositiveButton(android.R.string.yes, new LocationSettingsClickListener(this, timer));
	    	        builder.setNegativeButton(android.R.string.no, new SplashProceedClickListener(this, timer));
	    	        builder.setOnCancelListener(new SplashDismissCancelListener(this, timer));
	    	        gpsDialog = builder.create();
	    	        gpsDialog.show();
	    	        timer.start();
	            }else{
	            	startLoading();
	            }
			}	
		}catch(Exception ex){
			Log.i("Carajin",ex.getMessage(),ex);
		}
   }
}
