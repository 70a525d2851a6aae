package com.cydavik.cc.bl.command.loader.exceptions;

import com.cydavik.cc.bl.command.exceptions.CommandException;

/**
 * Exception thrown by command loaders and the command repository factory
 *
 */
public class CommandLoaderException extends CommandException {

	/**
	 * Base exception for loader problems, carried up as a CommandException.
	 */
	public CommandLoaderException(String message) {
		super(message);
	}
	
	public CommandLoaderException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	public CommandLoaderException(Throwable throwable) {
		super(throwable);
	}
}
