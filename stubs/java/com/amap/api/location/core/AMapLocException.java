// Stands in for AMap location SDK's AMapLocException: the error of a location fix (code 0 = none).
package com.amap.api.location.core;

/**
 * A plain class here, unlike the SDK's AMapLocException, which extends Exception, so this one
 * cannot be thrown or caught.
 */
public class AMapLocException {

	private final int errorCode;
	private final String errorMessage;

	public AMapLocException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
