/*
 * Looks up, in the background, the quadrant for the activity's latest fix and updates its quadrant
 * list. doInBackground calls SectorLocator and changes the list head; onPostExecute refreshes the
 * UI and cancels the progress dialog, which opens the call popup through ProgressCancelListener.
 * At the end it clears lookupTask so the next fix can start a new lookup.
 */
package com.mimetra.cuadranteamigo;

import android.os.AsyncTask;
import android.widget.Toast;

import com.mimetra.cuadranteamigo.lookup.SectorLocator;

import java.util.ArrayList;

/**
 * Finds the quadrant for lastLocation. startTime, in milliseconds, is used only for the timing log.
 */
class QuadrantLookupTask extends AsyncTask {
	final LocationUpdateListener listener;
	QuadrantLookupTask(LocationUpdateListener listener, long startTime){
		this.listener = listener;
		this.startTime = startTime;
	}
	private final long startTime;
	/**
	 * Set when the found quadrant's name differs from the one currently at the head of the list.
	 */
	boolean changed = false;
	@Override
	protected void onPreExecute(){}
	
	@Override
	protected Object doInBackground(Object... params) {
		ArrayList<Quadrant> res = new ArrayList<Quadrant>();
		SectorLocator locator = new SectorLocator(listener.activity);
		Quadrant quadrant = locator.locate(listener.activity.lastLocation);
		
		if(quadrant != null)
			res.add(0,quadrant);
		
		// The default entry stays at the end as a fallback. From [default], finding X gives [X,
		// default]; then finding Y removes X and gives [Y, default]; finding nothing removes the
		// head and returns to [default].
		if (res.size() > 0){
			if(!res.get(0).getName().equalsIgnoreCase(listener.activity.quadrants
					.get(0).getName())){
				if (listener.activity.quadrants.size() > 1){
					listener.activity.quadrants.remove(0);
				}
				listener.activity.quadrants.addAll(0, res);
				changed = true;
			}
		} else if (listener.activity.quadrants.size() > 1) {
			listener.activity.quadrants.remove(0);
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
						+ (t2 - this.startTime));
		listener.activity.updateUi();
		if(listener.activity.progressDialog != null){
			listener.activity.progressDialog.cancel();
			listener.activity.progressDialog = null;
		}
		// The toast only appears after the progress dialog stage, and only when the quadrant
		// changed.
		if (changed && listener.activity.progressShown){
			Toast.makeText(
					listener.activity.getApplicationContext(),
					"Nuevo cuadrante encontrado...",
					Toast.LENGTH_SHORT).show();
		}
		// Once progress has been shown, a finished lookup releases locating and stops the no-fix
		// timer.
		if(listener.activity.progressShown){
			listener.activity.locating = false;
			if(listener.activity.autoCallTimer != null){
				listener.activity.autoCallTimer.cancel();
				listener.activity.autoCallTimer = null;
			}
		} 
		// Clearing this lets LocationUpdateListener start the next lookup.
		listener.activity.lookupTask = null;
	}

}
