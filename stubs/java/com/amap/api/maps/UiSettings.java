// Stands in for AMap 3D map SDK's UiSettings: the map's controls and gestures, which do nothing here, since no map is drawn.
package com.amap.api.maps;

public class UiSettings {

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setLogoPosition(int position) {
	}

	public void setZoomPosition(int position) {
	}
}
