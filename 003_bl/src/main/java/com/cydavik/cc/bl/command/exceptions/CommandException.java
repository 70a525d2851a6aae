package com.cydavik.cc.bl.command.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * Thrown when a command cannot be processed or its execution fails; carries a message, a cause,
 * or both.
 */
public class CommandException extends ApplicationException {

	private static final long serialVersionUID = 3256727294604816691L;

	public CommandException(String message) {
		super(message);
	}

	/**
	 * Cause-only form, for passing a failure from a lower layer through as a command failure.
	 */
	public CommandException(Throwable throwable) {
		super(throwable);
	}

	public CommandException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
