/* Stand-in for the Google Maps UI settings: the map draws nothing, so the switches have no effect. */
package com.google.android.gms.maps;

public final class UiSettings {
	public void a(boolean enabled) {
	}

	public void b(boolean enabled) {
	}

	public void c(boolean enabled) {
	}

	public void d(boolean enabled) {
	}

	public void e(boolean enabled) {
	}
}
