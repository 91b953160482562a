/*
 * Main screen, which shows the current quadrant's name, phone, address text and time and can dial
 * that phone. Its package-visible fields are state shared with LocationUpdateListener,
 * QuadrantLookupTask and the dialog listeners, which read and write them directly. onCreate
 * registers location updates and a no-fix timer; each fix can start a lookup, and the lookup's end
 * cancels the progress dialog, which calls showCallPopup. Leaving the screen in onPause finishes
 * the activity unless callQuadrant has just placed a call.
 */
package com.mimetra.cuadranteamigo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class MainActivity extends android.support.v4.app.FragmentActivity {
	
	boolean progressShown;
	boolean locationFound;
	private boolean hasInternet;
	private boolean visible;
	
	private boolean locationEnabled;
	private boolean callPlaced;
	private LocationManager locationManager;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	GoogleMap map;
	Location lastLocation;
	private boolean mapCentered;

	/**
	 * Index 0 is the quadrant shown and dialed; onCreate seeds a default entry so the list is
	 * never empty.
	 */
	ArrayList<Quadrant> quadrants;

	private int playServicesStatus;
	CountDownTimer cancelTimer;
	CountDownTimer autoCallTimer;
	CountdownDialog popupDialog;
	/**
	 * Set while a lookup is pending; checked together with lookupTask so that only one lookup
	 * runs.
	 */
	boolean locating;
	AsyncTask lookupTask;
	AsyncTask locationTextTask;
	ProgressDialog progressDialog;
	Dialog helpDialog;

	LocationListener mLocationListener = new LocationUpdateListener(this);
	
	/**
	 * Joins the lines with no separators between them; an IOException ends reading and returns the
	 * text read so far.
	 */
	StringBuilder readStream(InputStream in) {

		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		reader = new BufferedReader(new InputStreamReader(in));
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder;
	}

	final void callQuadrant() {
		// The phone is a long, so a quadrant with phone 123 gives "tel:123".
		String uri = "tel:" + quadrants.get(0).getPhone();
		Uri quadrantPhoneNumberUri = Uri.parse(uri);
		Intent sender = new Intent(Intent.ACTION_CALL, quadrantPhoneNumberUri);
		sender.putExtra(Intent.ACTION_CALL, 1);

		try {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// callPlaced is set before startActivity so the onPause caused by the dialer keeps this
		// activity open.
		locating = false;
		callPlaced = true;
		startActivity(sender);
	}

	final void showCallPopup() {
		// Stops both timers so a pending automatic call or an earlier countdown cannot run
		// alongside the new popup.
		if (autoCallTimer != null) {
			autoCallTimer.cancel();
			autoCallTimer = null;
		}
		if (cancelTimer != null) {
			cancelTimer.cancel();
			cancelTimer = null;
		}

		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		
		// The popup is only shown while the activity is on screen and not finishing.
		if (!this.isFinishing() && visible) {
			popupDialog = new CountdownDialog(this);
			popupDialog.setCanceledOnTouchOutside(true);
			// The window is placed at the top without dimming, so the screen stays visible under
			// the countdown.
			popupDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			ImageView boton = (ImageView) findViewById(R.id.botonLlamar);
			popupDialog.setOnCancelListener(new CallCancelListener(this, boton));

			Window window = popupDialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();

			wlp.gravity = Gravity.TOP;
			wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			window.setAttributes(wlp);
			popupDialog.show();
			boton.setImageResource(R.drawable.cancelarllamada);
			// The call button now shows the cancel image, and the countdown runs for six seconds
			// with one-second ticks.
			cancelTimer = new CallCountdownTimer(this, 6000, 1000).start();
		}
	}

	final void centerMap(){
		// Status 0 is success for Google Play services; otherwise the map is left alone.
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == 0){
			try{
				if (lastLocation != null) {

					double latitude = lastLocation.getLatitude();
					double longitude = lastLocation.getLongitude();
					CameraUpdate center = CameraUpdateFactory
							.newLatLng(new LatLng(latitude, longitude));
					// Moves to the fix at once and then animates to zoom 15; a null map throws and
					// is caught below.
					this.map.moveCamera(center);
					CameraUpdate zoom =CameraUpdateFactory
							.zoomTo(15);
					this.map.animateCamera(zoom);
					if(!mapCentered){
						mapCentered=true;					
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	private boolean isLocationEnabled() {

		LocationManager locationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);

		// Getting GPS status
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// Getting network status
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Location counts as enabled if either the GPS or the network provider is on.
		if (!isGPSEnabled && !isNetworkEnabled) {
			return false;
		} else
			return true;
	}

	final void updateUi() {

		((TextView) findViewById(R.id.nombrecuadrante)).setText(quadrants
				.get(0).getName());
		((TextView) findViewById(R.id.numerocuadrante)).setText(quadrants
				.get(0).getPhone() + "");
		// The address text is only looked up when there is both a fix and internet; otherwise it
		// reads "Sin conexion".
		TextView localizacion = (TextView) findViewById(R.id.localizacion);
		if (lastLocation != null) {

			if (hasInternet) {
				// Once started, the geocode task is not restarted here, because nothing in this
				// class clears locationTextTask.
				if (locationTextTask == null) {
					locationTextTask = new GeocodeTask(this, localizacion);
					locationTextTask.execute(new Object[]{null});
				}

			} else {
				localizacion.setText("Sin conexion");
			}
		} else {
			localizacion.setText("Sin conexion");
		}
		TextView tiempo = (TextView) findViewById(R.id.fecha);
		Date date = new Date();
		// hh is a 12-hour clock, so the aa marker is what tells morning from afternoon.
		String dateText = new SimpleDateFormat("yyyy/MM/dd   hh:mmaa")
				.format(date);

		tiempo.setText(dateText);

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Criteria cr = null;
		String provider = "";
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			quadrants = new ArrayList<Quadrant>();
			// The default entry keeps quadrants.get(0) valid for updateUi and callQuadrant before
			// any lookup has run.
			this.quadrants.add(new Quadrant("Linea 123", 123));
			powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Cuadrantes");
			// Not reference counted, so the single release in onPause undoes any number of
			// acquires made in onResume.
			wakeLock.setReferenceCounted(false);
			
			this.hasInternet = getIntent().getBooleanExtra("internet", false);
			this.locationEnabled = this.isLocationEnabled();
			mapCentered = false;
			// Both extras come from the launching intent; without the "status" extra the default 7
			// is not success, so the map is not set up.
			this.playServicesStatus = getIntent().getIntExtra("status", 7);

			if (this.playServicesStatus == 0) {
				try {
					
					SupportMapFragment fragment = ((SupportMapFragment) this
							.getSupportFragmentManager().findFragmentById(R.id.map));
					this.map = fragment.getMap();
					this.map.getUiSettings().a(false);
					this.map.getUiSettings().e(true);
					this.map.getUiSettings().b(false);
					this.map.getUiSettings().c(false);
					this.map.getUiSettings().d(true);
				} catch (Exception ex) {

				}
			}

			
			try{
				this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		        boolean networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				 if(networkEnabled){
				    cr = new Criteria();
					// Updates come every 2 seconds with no minimum distance; the last known fix
					// seeds lastLocation so the map can center before the first update.
					this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, mLocationListener);
				    // getBestProvider with false may name a disabled provider, in which case
				    // getLastKnownLocation can return null and centerMap does nothing.
				    provider = this.locationManager.getBestProvider(cr, false);
				    lastLocation = this.locationManager.getLastKnownLocation(provider);
				 	centerMap();
				 }
				    
				 boolean gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				 if(gpsEnabled){
				    cr = new Criteria();
					this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, mLocationListener);
				    provider = this.locationManager.getBestProvider(cr, false);
				    lastLocation = this.locationManager.getLastKnownLocation(provider);
				    
				 	centerMap();

				 }
			}catch(Exception ex){
				
			}

			this.updateUi();

			findViewById(R.id.botonLlamar).setOnClickListener(
					new MainButtonClickListener(this));
			findViewById(R.id.botonAyuda).setOnClickListener(
					new HelpDialogClickListener(this));

			Typeface tf = Typeface.createFromAsset(getAssets(), "bebas.ttf");
			Typeface font = Typeface.createFromAsset(getAssets(),
					"lightsaber.ttf");
			((TextView) findViewById(R.id.nombrecuadrante)).setTypeface(tf);
			((TextView) findViewById(R.id.numerocuadrante)).setTypeface(tf);
			((TextView) findViewById(R.id.fecha)).setTypeface(tf);
			((TextView) findViewById(R.id.localizacion)).setTypeface(tf);
			((TextView) findViewById(R.id.textViewNombreCuadrante))
					.setTypeface(font);
			((TextView) findViewById(R.id.textViewNumeroCelular))
					.setTypeface(font);
			((TextView) findViewById(R.id.textViewFecha)).setTypeface(font);
			((TextView) findViewById(R.id.textViewUbicacion)).setTypeface(font);

			visible = true;
			progressShown = false;
			// The popup opens at once only when neither GPS nor network is on.
			if (!locationEnabled) {
				Toast.makeText(getApplicationContext(),
						"No se ha encontrado GPS activo. Llamando al 123...",
						Toast.LENGTH_SHORT).show();
				// Marking the progress as shown stops LocationUpdateListener from opening a
				// progress dialog on top of the call popup.
				this.progressShown = true;
				this.showCallPopup();
			}
			if (!locationFound) {
				// Ten seconds with one-second ticks; LocationUpdateListener cancels it on the
				// first fix.
				this.autoCallTimer = new LocationTimeoutTimer(this, 10000, 1000);
				this.autoCallTimer.start();
			}

		} catch (Exception e) {
			Log.i("Carajin", e.getMessage(), e);
		}
	}

	@Override
	public void onPause() {

		super.onPause();
		// Unless a call is in progress, leaving the screen tears everything down and finishes the
		// activity.
		if (!callPlaced) {
			visible = false;
			locationFound = true;
			if (this.cancelTimer != null) {
				this.cancelTimer.cancel();
			}
			if (this.popupDialog != null && this.popupDialog.isShowing()) {
				this.popupDialog.cancel();
			}
			if (this.lookupTask != null) {
				this.lookupTask.cancel(true);
				this.lookupTask = null;
			}
			
			
			// Removing updates stops further fixes from starting lookups on a finishing activity.
			this.locationManager.removeUpdates(this.mLocationListener);
			wakeLock.release();
			this.finish();
		}
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// These keys must match the ones written in onSaveInstanceState.
		progressShown = savedState.getBoolean("cuentahecha");
		locationFound = savedState.getBoolean("gpsubicado");
		this.callPlaced = savedState.getBoolean("llamada");
	}

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		// callPlaced is reset so that leaving the screen after returning from the dialer finishes
		// the activity again.
		callPlaced = false;
		wakeLock.acquire();
		mapCentered = false;
		
		try{
		     // Updates are requested again at 5-second intervals for the same listener; a provider
		     // that throws is logged and skipped.
		     this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, mLocationListener);
		    }catch(Exception ex){
		     Log.e("Cuadrante Amigo", "No NETWORK PROVIDER", ex);
		    }   
		    try{
		     this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, mLocationListener);
		    }catch(Exception ex){
		     Log.e("Cuadrante Amigo", "No GPS PROVIDER", ex);
		    }

	}


	@Override
	public void onSaveInstanceState(final Bundle savedState) {
		super.onSaveInstanceState(savedState);
		savedState.putBoolean("cuentahecha", progressShown);
		savedState.putBoolean("gpsubicado", locationFound);
		savedState.putBoolean("llamada", callPlaced);
	}
}
