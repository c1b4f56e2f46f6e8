// Stands in for AMap 3D map SDK's AMap: the map's markers, camera and location layer; the SDK's native engine, a renderer, is not here, so nothing is drawn.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers it is given and its camera. With the location layer on, it activates the
 * location source it was given; the fixes it hands back would move the location dot, which is not
 * drawn here. Traffic, map type and location style only change how the map is drawn.
 */
public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private static final float MAX_ZOOM_LEVEL = 20f;

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f, 0f, 0f);
	private LocationSource locationSource;
	private boolean myLocationEnabled;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
	};

	AMap() {
	}

	public void clear() {
		markers.clear();
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setMapType(int type) {
	}

	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationType(int type) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM_LEVEL;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.applyTo(cameraPosition);
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(myLocationListener);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns every added marker, whereas the SDK returns only the markers within the visible
	 * screen area.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
