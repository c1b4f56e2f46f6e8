// Stands in for AMap 3D map SDK's MarkerOptions: where a marker stands and its text; how it is drawn does not matter here, since nothing is drawn.
package com.amap.api.maps.model;

public class MarkerOptions {

	private LatLng position;
	private String snippet;

	public MarkerOptions visible(boolean visible) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getSnippet() {
		return snippet;
	}
}
