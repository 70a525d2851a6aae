/*
 * Checked exception reporting that an operation cannot be canceled. Its constructors pass message
 * and cause straight to Exception, so callers must catch or declare it.
 */
package com.cydavik.cc.ui.connection;

public class OperationCannotBeCanceledException extends Exception {

	/**
	 * Default serialVersionUID
	 */
	private static final long serialVersionUID = 5497754389659561068L;

	public OperationCannotBeCanceledException() {
	}

	public OperationCannotBeCanceledException(String message, Throwable cause) {
		super(message, cause);
	}

	public OperationCannotBeCanceledException(String message) {
		super(message);
	}

	public OperationCannotBeCanceledException(Throwable cause) {
		super(cause);
	}

}
