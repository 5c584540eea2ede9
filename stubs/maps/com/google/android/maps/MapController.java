/*
 * Stand-in for the maps add-on's MapController (the map renderer is not rebuilt): it moves its
 * MapView's centre at once.
 */
package com.google.android.maps;

public class MapController {
	GeoPoint center = new GeoPoint(0, 0);

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
