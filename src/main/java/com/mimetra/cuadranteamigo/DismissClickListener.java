package com.mimetra.cuadranteamigo;

import android.view.View;

/**
 * Tapping the countdown image cancels the dialog, which runs its cancel listener.
 */
class DismissClickListener implements View.OnClickListener {
	
	final CountdownDialog dialog;

	DismissClickListener(final CountdownDialog dialog1) {
			this.dialog = dialog1;
	}


	public void onClick(View v) {
		dialog.cancel();
	}

}
