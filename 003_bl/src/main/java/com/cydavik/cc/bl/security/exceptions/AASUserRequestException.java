/*
 * Extends LoginException instead of AASException, so AASException handlers miss it; it can hold a
 * UserInputRequiredException.
 */
package com.cydavik.cc.bl.security.exceptions;

import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;

import javax.security.auth.login.LoginException;

public class AASUserRequestException extends LoginException {
	
	private static final long serialVersionUID = 3257572823257330998L;
	
	private UserInputRequiredException request;

	public AASUserRequestException() {
		super();
	}

	public AASUserRequestException(String message) {
		super(message);
	}


	/**
	 * Leaves the message unset and does not record ex as the cause.
	 */
	public AASUserRequestException(UserInputRequiredException ex) {
		this.request = ex;
	}
	
	/**
	 * @return the request
	 */
	public UserInputRequiredException getRequestException() {
		// Null unless the UserInputRequiredException constructor was used.
		return request;
	}

}
