package com.cydavik.cc.bl.exceptions;

/**
 * Thrown when cancelling an asynchronous command that cannot be cancelled.
 */
public class CannotBeCanceledException extends Exception {

	private static final long serialVersionUID = -3410887252611340553L;

	/**
	 * No message and no cause; getMessage returns null.
	 */
	public CannotBeCanceledException() {
		super();
	}

	public CannotBeCanceledException(String message) {
		super(message);
	}
}
