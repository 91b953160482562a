/*
 * Handles the progress dialog's Cancelar button by dismissing it; dismiss does not run
 * ProgressCancelListener, so no call popup opens from this path.
 */
package com.mimetra.cuadranteamigo;

import android.content.DialogInterface;

class ProgressDismissListener implements
		DialogInterface.OnClickListener {
	ProgressDismissListener(LocationUpdateListener listener) {
		this.listener = listener;
	}

	final LocationUpdateListener listener;

	public void onClick(DialogInterface dialog, int which) {
		if (listener.activity.progressDialog != null) {
			listener.activity.progressDialog.dismiss();
			
		}
	}
}
