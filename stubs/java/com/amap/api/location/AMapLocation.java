// Stands in for AMap location SDK's AMapLocation (old LocationManagerProxy API): an Android Location with an address.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final String address;
	private final AMapLocException exception;

	public AMapLocation(Location location, String address, AMapLocException exception) {
		super(location);
		this.address = address;
		this.exception = exception;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
