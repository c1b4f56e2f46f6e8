// Stands in for AMap 3D map SDK's AMapOptions: the positions of the logo and the zoom controls.
package com.amap.api.maps;

public class AMapOptions {

	public static final int LOGO_POSITION_BOTTOM_LEFT = 0;

	public static final int ZOOM_POSITION_RIGHT_CENTER = 1;
}
