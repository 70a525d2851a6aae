package com.cydavik.cc.bl.query.exceptions;

/**
 * The <code> QueryFormatterException </code> class represent query param formatter exceptions.<br/>
 * <br/>
 *
 */
public class QueryFormatterException extends QueryException {

	/** Serial */
	private static final long serialVersionUID = 3691043170700047413L;

	/**
	 * @param message
	 */
	public QueryFormatterException(String message) {
		// Message-only form; the formatters pass text already looked up through
		// CommandCenterCoreMessages.
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public QueryFormatterException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public QueryFormatterException(Throwable cause) {
		// Cause-only form; the formatters use it to wrap IOException and SQLException.
		super(cause);
	}

}
