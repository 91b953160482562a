/* Stand-in for Google Play Services (not served by any registry): only the status call the app makes. */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	/** The stand-in always reports 0, Play Services available, so the app sets up its map. */
	public static int isGooglePlayServicesAvailable(Context context) {
		// The library checks the device instead.
		return 0;
	}
}
