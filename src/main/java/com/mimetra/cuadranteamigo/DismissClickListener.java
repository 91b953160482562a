/*
 * Click handler that cancels the given CountdownDialog rather than dismissing it, so the dialog's
 * cancel listener runs.
 */
package com.mimetra.cuadranteamigo;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final CountdownDialog dialog;

	DismissClickListener(final CountdownDialog dialog) {
			this.dialog = dialog;
	}


	public void onClick(View v) {
		dialog.cancel();
	}

}
