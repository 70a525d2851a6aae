package com.cydavik.cc.bl.query.exceptions;

/**
 * The <code> QueryPartOutOfIndexException </code> class represent invalid query query part index
 * for setting query input parameter.<br/>
 * <br/>
 *
 */
public class QueryPartOutOfIndexException extends QueryException {

	/**	Serial */
	private static final long serialVersionUID = 3258133552829706549L;

	/**
	 * @param message
	 */
	public QueryPartOutOfIndexException(String message) {
		// Adds no state; a distinct type so an invalid query part index can be caught on its own.
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public QueryPartOutOfIndexException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public QueryPartOutOfIndexException(Throwable cause) {
		// Cause-only form for wrapping a lower-level failure.
		super(cause);
	}

}
