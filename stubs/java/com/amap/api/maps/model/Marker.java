// Stands in for AMap 3D map SDK's Marker: a marker the map holds, with its options and whether its info window is open.
package com.amap.api.maps.model;

public class Marker {

	private final MarkerOptions options;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	/**
	 * Only sets the flag; AMap opens the marker's info window on the map.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
