package com.cydavik.cc.bl.appliance.managers.exceptions;

import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;

/**
 * A CommandPartialSuccessException, so callers handling partial success also catch this case,
 * where the last command execution time was reached.
 */
public class LastCommandExecutionTimeReachedException extends
		CommandPartialSuccessException {

	/**
	 * Fixed so serialized instances stay compatible across recompiles of this class.
	 */
	private static final long serialVersionUID = -5695613327530647120L;

	/**
	 * Constructs a new {@link LastCommandExecutionTimeReachedException} with
	 * the specified detail.
	 * 
	 * @param message
	 *            the detail message.
	 * 
	 */
	public LastCommandExecutionTimeReachedException(String message) {
		super(message);
	}

	/**
	 * Constructs a new {@link LastCommandExecutionTimeReachedException} with
	 * specified detail message and throwable.
	 * 
	 * @param message
	 *            the detail message.
	 * @param throwable
	 *            the throwable.
	 * 
	 */
	public LastCommandExecutionTimeReachedException(String message,
			Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * Constructs a new {@link LastCommandExecutionTimeReachedException} with
	 * specified detail and throwable.
	 * 
	 * @param throwable
	 *            the throwable.
	 * 
	 */
	public LastCommandExecutionTimeReachedException(Throwable throwable) {
		super(throwable);
	}
}
