/*
 * Signals a rejected license key as a NOCManagerException; its three constructors pass a message,
 * a cause or both straight to the parent.
 */
package com.cydavik.cc.bl.webservice.client.noc.exceptions;

public class InvalidLicenseKeyException extends NOCManagerException {

	private static final long serialVersionUID = 0L;

	public InvalidLicenseKeyException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public InvalidLicenseKeyException(final String message) {
		super(message);
	}

	public InvalidLicenseKeyException(final Throwable cause) {
		super(cause);
	}

}
