/*
 * Signals an error in a command definition as a kind of CommandLoaderException; each constructor
 * passes its message and cause straight to the superclass.
 */
package com.cydavik.cc.bl.command.loader.exceptions;

/**
 * Exception related to errors in command definitions
 *
 */
public class CommandDefinitionException extends CommandLoaderException {
	public CommandDefinitionException(String message) {
		super(message);
	}
	
	public CommandDefinitionException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	public CommandDefinitionException(Throwable throwable) {
		super(throwable);
	}
}
