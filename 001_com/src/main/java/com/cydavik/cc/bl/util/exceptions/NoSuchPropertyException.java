package com.cydavik.cc.bl.util.exceptions;

/**
 * Thrown by BeanUtils when a bean has no such property (unchecked: setProperty declares nothing).
 */
public class NoSuchPropertyException extends RuntimeException {

	private static final long serialVersionUID = 2304983472935609181L;

	/**
	 * The message is the only detail carried; there is no cause.
	 */
	public NoSuchPropertyException(String message) {
		super(message);
	}
}
