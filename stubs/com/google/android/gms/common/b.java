/* Stand-in for Google Play Services: the status call under its shipped short name. */
package com.google.android.gms.common;

import android.content.Context;

public final class b {

	public static int a(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	}
}
