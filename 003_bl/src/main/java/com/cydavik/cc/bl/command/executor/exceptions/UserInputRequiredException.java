/*
 * Exception raised when a command cannot go on until the user gives input. It carries the requests
 * that describe what input is needed.
 */
package com.cydavik.cc.bl.command.executor.exceptions;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.io.objects.UserInputRequest;

public class UserInputRequiredException extends CommandException {
	/**
	 * This stays null when the exception is built from a message or a cause, so callers of
	 * getUserInputRequest must allow for null.
	 */
	protected UserInputRequest[] request;
	
	public UserInputRequiredException( String msg ) {
		super( msg );
	}
	public UserInputRequiredException( String msg, Throwable e ) {
		super( msg, e );
	}
	public UserInputRequiredException( Throwable e ) {
		super( e );
	}
	
	
	/**
	 * Wraps the single request in a one-element array, with an empty message.
	 */
	public UserInputRequiredException( UserInputRequest request ) {
		super("");
		this.request = new UserInputRequest[]{ request };
	}
	
	public UserInputRequiredException( UserInputRequest[] request ) {
		super("");
		this.request = request;
	}
	
	
	public UserInputRequest[] getUserInputRequest() {
		return this.request;
	}
}
