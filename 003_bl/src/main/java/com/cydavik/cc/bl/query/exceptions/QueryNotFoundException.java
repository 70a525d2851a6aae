package com.cydavik.cc.bl.query.exceptions;

/**
 * The <code> QueryNotFoundException </code> class represent query not found exceptions.<br/>
 * <br/>
 *
 */

public class QueryNotFoundException extends QueryException {

	/** Serial */
	private static final long serialVersionUID = 3257853168741332535L;

	/**
	 * @param message
	 */
	public QueryNotFoundException(String message) {
		// Adds no state, so callers can catch this case apart from other QueryException types.
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public QueryNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public QueryNotFoundException(Throwable cause) {
		// Cause-only form for wrapping a lower-level failure.
		super(cause);
	}

}
