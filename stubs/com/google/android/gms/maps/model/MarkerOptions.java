/* Stand-in for the Google Maps marker options: where a marker stands and its icon. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	/**
	 * The real class keeps these fields private, behind getters.
	 */
	public LatLng position;
	public BitmapDescriptor icon;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		icon = descriptor;
		return this;
	}
}
