package com.cydavik.cc.bl.command.exceptions;

/**
 * Thrown when the command repository holds no definition for a command.
 */
public class CommandNotFoundException extends CommandException {

	private static final long serialVersionUID = -2795337521640383314L;

	/**
	 * This is a CommandException, so callers that catch CommandException also catch a missing
	 * definition.
	 */
	public CommandNotFoundException(String message) {
		super(message);
	}

	public CommandNotFoundException(Throwable throwable) {
		super(throwable);
	}

	public CommandNotFoundException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
