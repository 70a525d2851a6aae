package com.cydavik.cc.bl.webservice.common.exceptions;

/**
 * Base fault of the web services: a code naming the failure and an optional message. Subclasses
 * may fill the protected fields directly.
 */
public class CCWebServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Throwable's own message is never set here, so the text is available only through the
	 * getMessage override below.
	 */
	protected String code;
	protected String message;

	/**
	 * With neither a code nor a message given, getMessage returns null.
	 */
	public CCWebServiceException() {
	}

	public CCWebServiceException(String code) {
		this.code = code;
	}

	public CCWebServiceException(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Falls back to the code when no message was given, so an exception built from a single
	 * string still reports it.
	 */
	public String getMessage() {
		return (message != null) ? message : code;
	}
}
