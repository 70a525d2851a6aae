package com.cydavik.cc.bl.query.exceptions;

/**
 * The <code> QueryVetoException </code> class represent invalid query input parameters.<br/>
 * <br/>
 *
 */

public class QueryVetoException extends QueryException {

	/** Serial */
	private static final long serialVersionUID = 3257844389895025717L;

	/**
	 * @param message
	 */
	public QueryVetoException(String message) {
		// Adds no state; a distinct type so rejected input parameters can be caught on their own.
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public QueryVetoException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public QueryVetoException(Throwable cause) {
		// Cause-only form for wrapping a lower-level failure.
		super(cause);
	}

}
