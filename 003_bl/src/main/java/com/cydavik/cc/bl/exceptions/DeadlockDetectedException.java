/*
 * A QueryException subtype that reports a database deadlock, so callers can catch it apart from
 * other query failures; each constructor passes its arguments unchanged to QueryException.
 */
package com.cydavik.cc.bl.exceptions;

import com.cydavik.cc.bl.query.exceptions.QueryException;

/**
 * Exception thrown if the database returns a dead lock Exception.
 **/
public class DeadlockDetectedException extends QueryException {
	private static final long serialVersionUID = -1276782029609153127L;
	public DeadlockDetectedException(String message) {
		super(message);
	}
	
	public DeadlockDetectedException(String message, Throwable cause) {
	    super(message, cause);
	}
	
	public DeadlockDetectedException(Throwable cause) {
	    super(cause);
	}

}
