package com.cydavik.cc.bl.session.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Thrown by the session manager and the session repository; carries a message, a cause, or both.
 */
public class SessionManagerException extends ApplicationException {

	/**
	 * Kept fixed so that serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 3689912890474740529L;

	public SessionManagerException(String message) {
		super(message);
	}

	public SessionManagerException(Throwable throwable) {
		super(throwable);
	}

	public SessionManagerException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
