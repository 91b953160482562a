/*
 * Runs when the progress dialog is cancelled, including when QuadrantLookupTask finishes, and
 * opens the call popup.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;

class ProgressCancelListener implements
		DialogInterface.OnCancelListener {
	ProgressCancelListener(LocationUpdateListener listener) {
		this.listener = listener;
	}

	final LocationUpdateListener listener;

	public void onCancel(DialogInterface dialog) {
		listener.activity.showCallPopup();
		listener.activity.progressDialog = null;
	}
}
