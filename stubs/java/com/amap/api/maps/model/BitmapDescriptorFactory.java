// Stands in for AMap 3D map SDK's BitmapDescriptorFactory: marker and location images, which are not drawn here.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	public static final float HUE_GREEN = 120.0f;

	/**
	 * resourceId is ignored here; AMap loads that image.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
