package com.cydavik.cc.bl.security.modules.radius.comm.exceptions;

/**
 * A RADIUS request parameter (attribute type, attribute value, password) is out of range.
 */
public class InvalidParameterException extends RadiusException {

	/**
	 * A RadiusException, so callers catching that type also catch these range errors.
	 */
	private static final long serialVersionUID = -1924761380021925368L;

	public InvalidParameterException(String message) {
		super(message);
	}

	public InvalidParameterException(String message, Throwable th) {
		super(message, th);
	}
}
