/*
 * Signals, within the appliance lock managers, that a requested operation is not allowed; each
 * constructor hands its message, cause or both straight to ApplicationException.
 */
package com.cydavik.cc.bl.appliance.managers.lock;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * This exception is thrown if an operation is not allowed
 */
public class OperationNotAllowedException extends ApplicationException {
	/**
	 * Fixed serialization identifier, so serialized instances stay readable while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = 4182691572630407417L;
	
	public OperationNotAllowedException(String message) {
		super(message);
	}

	public OperationNotAllowedException(Throwable throwable) {
		super(throwable);
	}

	public OperationNotAllowedException(String message, Throwable throwable) {
		super(message, throwable);
	}
			
}
