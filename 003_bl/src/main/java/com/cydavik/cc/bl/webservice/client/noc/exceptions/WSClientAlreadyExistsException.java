/*
 * NOCManagerException for adding a web service client that already exists; each constructor hands
 * its message, cause or both to the parent.
 */
package com.cydavik.cc.bl.webservice.client.noc.exceptions;

public class WSClientAlreadyExistsException extends NOCManagerException {

	private static final long serialVersionUID = 0L;

	public WSClientAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public WSClientAlreadyExistsException(String message) {
		super(message);
	}

	public WSClientAlreadyExistsException(Throwable cause) {
		super(cause);
	}
}
