// Stands in for AMap 3D map SDK's BitmapDescriptor: an image for the map to draw, which it does not do here.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
