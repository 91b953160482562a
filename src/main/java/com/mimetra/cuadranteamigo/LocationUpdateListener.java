/*
 * Receives location fixes for MainActivity and drives the lookup. Each fix is stored on the
 * activity, stops the no-fix timer and redraws a single marker on the map. It then starts a
 * QuadrantLookupTask unless one is already running. The first lookup also opens a progress dialog,
 * and because the task cancels that dialog when it finishes, ProgressCancelListener then opens the
 * call popup. The provider callbacks do nothing.
 */
package com.mimetra.cuadranteamigo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class LocationUpdateListener implements LocationListener {
    LocationUpdateListener(MainActivity activity) {
      this.activity = activity; 
    }
    
    final MainActivity activity;
	public void onLocationChanged(Location location) {
        LatLng latlng = null;
        
        MarkerOptions options = null;
        activity.lastLocation = location;
        activity.locationFound = true;
        // A fix arriving stops the timer that onCreate started for the case where no location is
        // found.
        if(activity.autoCallTimer != null){
			  activity.autoCallTimer.cancel();
			  activity.autoCallTimer = null;
		  }
		if(activity.map != null){
			// Clearing first leaves only the newest position marked.
			activity.map.clear();
		    latlng =  new LatLng(location.getLatitude(), location.getLongitude());	    
		    options = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.marcador));
		    activity.map.addMarker(options);
		    activity.centerMap();
		}
		
		// Allows one lookup at a time; QuadrantLookupTask sets lookupTask back to null in
		// onPostExecute, so a later fix can start the next one.
		if(!activity.locating && activity.lookupTask == null){
			activity.locating = true;
			
			long t1 = System.currentTimeMillis();
			// The progress dialog opens only once per activity; onCreate sets progressShown early
			// when location is off, which skips it.
			if(!activity.progressShown){
				activity.progressShown = true;

				try{
					activity.progressDialog = new ProgressDialog(activity);
					activity.progressDialog.setMessage("Ubicación Encontrada \nCalculando cuadrante...");
					// Back cannot close it; it ends through the Cancelar button or when the lookup
					// task cancels it.
					activity.progressDialog.setCancelable(false);
					activity.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new ProgressDismissListener(this));
					activity.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
					
						activity.progressDialog.show();
				}catch(Exception ex){
					
				}
			}
						
						
			activity.lookupTask = new QuadrantLookupTask(this, t1);
			activity.lookupTask.execute(new Object[]{null});
		}
        // Clears a locating flag left set when no lookup task exists, so the next fix can start
        // one.
        if(activity.lookupTask == null){
              activity.locating=false;
        }
	}

	public void onProviderDisabled(String provider) {
		
	}

	public void onProviderEnabled(String provider) {
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
}
