package com.cydavik.cc.bl.query.exceptions;

/**
 * The <code> QueryParamOutOfIndexException </code> class represent invalid parameter index
 * for setting query input parameter.<br/>
 * <br/>
 *
 */
public class QueryParamOutOfIndexException extends QueryException {

	/** Serial */
	private static final long serialVersionUID = 3257854298250752561L;

	/**
	 * @param message
	 */
	public QueryParamOutOfIndexException(String message) {
		// Adds no state; a distinct type so an invalid parameter index can be caught on its own.
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public QueryParamOutOfIndexException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public QueryParamOutOfIndexException(Throwable cause) {
		// Cause-only form for wrapping a lower-level failure.
		super(cause);
	}

}
