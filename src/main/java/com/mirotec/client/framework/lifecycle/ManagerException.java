package com.mirotec.client.framework.lifecycle;

/**
 * A map manager could not be created or set up.
 */
public class ManagerException extends RuntimeException {

	public ManagerException(String message) {
		super(message);
	}
}
