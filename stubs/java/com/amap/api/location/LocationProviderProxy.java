// Stands in for AMap location SDK's LocationProviderProxy: the provider names requestLocationData takes.
package com.amap.api.location;

public class LocationProviderProxy {

	public static final String AMapNetwork = "lbs";
}
