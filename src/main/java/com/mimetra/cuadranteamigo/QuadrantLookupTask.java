package com.mimetra.cuadranteamigo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.mimetra.cuadranteamigo.lookup.SectorLocator;

import java.util.ArrayList;

/**
 * Finds the quadrant for lastLocation. input is the start time in milliseconds, used only for the
 * timing log.
 */
class QuadrantLookupTask extends AsyncTask {
	final LocationUpdateListener outer;
	QuadrantLookupTask(LocationUpdateListener context, long input1){
		this.outer = context;
		this.input = input1;
	}
	private final long input;
	boolean changed = false;
	@Override
	protected void onPreExecute(){}
	
	/**
	 * This changes activity.quadrants off the UI thread.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		ArrayList res = new ArrayList();
		SectorLocator locator = new SectorLocator(outer.activity);
		Quadrant quadrant = locator.locate(outer.activity.lastLocation);
		
		if(quadrant != null)
			res.add(0,quadrant);
		
		// A result replaces index 0 only when its name differs. For example, ["Linea 123"] becomes
		// ["X", "Linea 123"]. With no result, index 0 is dropped while more than one entry
		// remains, so the list falls back to ["Linea 123"].
		if (res.size() > 0){
			if(!((Quadrant) res.get(0)).getName().equalsIgnoreCase(((Quadrant) outer.activity.quadrants
					.get(0)).getName())){
				if (outer.activity.quadrants.size() > 1){
					outer.activity.quadrants.remove(0);
				}
				outer.activity.quadrants.addAll(0, res);
				changed = true;
			}
		} else if (outer.activity.quadrants.size() > 1) {
			outer.activity.quadrants.remove(0);
		}
		return null;
	}
	
	@Override
	protected void onCancelled(){

	}
	
	@Override
	protected void onPostExecute(Object param){
		long t2 = System.currentTimeMillis();
		System.out.println("Tiempo AsyncTask "
						+ (t2 - this.input));
		outer.activity.updateUi();
		// cancel, unlike dismiss, triggers ProgressCancelListener, which opens the call popup.
		if(outer.activity.progressDialog != null){
			outer.activity.progressDialog.cancel();
			outer.activity.progressDialog = null;
		}
		if (changed && outer.activity.progressShown){
			Toast.makeText(
					outer.activity.getApplicationContext(),
					"Nuevo cuadrante encontrado...",
					Toast.LENGTH_SHORT).show();
		}
		// locating is reset here only after the progress dialog has shown. Otherwise the listener
		// resets it.
		if(outer.activity.progressShown){
			outer.activity.locating = false;
			if(outer.activity.autoCallTimer != null){
				outer.activity.autoCallTimer.cancel();
				outer.activity.autoCallTimer = null;
			}
		} 
		// Cleared last so the next fix can start a new lookup.
		outer.activity.lookupTask = null;
	}

}
