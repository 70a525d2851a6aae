/*
 * Checked exception offering the four usual Exception constructors, each passing straight to the
 * superclass, so message and cause behave as in java.lang.Exception.
 */
package com.cydavik.cc.bl.discovery.exception;

/**
 * Base of the checked discovery exceptions.
 */
public class BaseCheckedException extends Exception {

	private static final long serialVersionUID = 3125403658226268003L;

	public BaseCheckedException() {
		super();
	}

	public BaseCheckedException(String message) {
		super(message);
	}

	public BaseCheckedException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseCheckedException(Throwable cause) {
		super(cause);
	}
}
