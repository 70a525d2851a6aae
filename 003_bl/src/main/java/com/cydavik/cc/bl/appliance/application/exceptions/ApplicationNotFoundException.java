package com.cydavik.cc.bl.appliance.application.exceptions;

/**
 * Thrown when an application (or its files or mapping) cannot be found.
 */
public class ApplicationNotFoundException extends ApplicationManagerException {

	/**
	 * This value is fixed, so serialized instances still match while the class changes.
	 */
	private static final long serialVersionUID = 6872175075222153074L;

	public ApplicationNotFoundException(String message) {
		super(message);
	}

	public ApplicationNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public ApplicationNotFoundException(Throwable cause) {
		super(cause);
	}
}
