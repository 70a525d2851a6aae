/*
 * NOCManagerException for a web service client that can't be found; constructors forward message,
 * cause, or both to the parent.
 */
package com.cydavik.cc.bl.webservice.client.noc.exceptions;

public class WSClientNotFoundException extends NOCManagerException {

	private static final long serialVersionUID = 0L;

	public WSClientNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public WSClientNotFoundException(String message) {
		super(message);
	}

	public WSClientNotFoundException(Throwable cause) {
		super(cause);
	}

}
