// Stands in for AMap 3D map SDK's MyLocationStyle: how the location dot is drawn, which it is not here.
package com.amap.api.maps.model;

public class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		return this;
	}
}
