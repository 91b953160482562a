/* Stand-in for the Google Maps map: it draws nothing and keeps the camera and markers the app sets. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public LatLng target;
	public float zoom;
	public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final UiSettings uiSettings = new UiSettings();

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	/** The stand-in has no animation: it moves the camera at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void clear() {
		markers.clear();
	}

	/**
	 * Returns nothing here, unlike the library, whose addMarker returns the added Marker.
	 */
	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}
}
