// Stands in for AMap 3D map SDK's CameraUpdate: a change of the map's camera, a whole position or a zoom level.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

	private final CameraPosition position;
	private final float zoom;

	CameraUpdate(CameraPosition position, float zoom) {
		this.position = position;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
	}
}
