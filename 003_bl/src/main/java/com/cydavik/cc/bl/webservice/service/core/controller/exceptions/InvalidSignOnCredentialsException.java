/*
 * Signals rejected sign-on credentials as a kind of ActiveUsersControllerException; each
 * constructor only forwards its message, cause or both to the parent.
 */
package com.cydavik.cc.bl.webservice.service.core.controller.exceptions;

public class InvalidSignOnCredentialsException extends
		ActiveUsersControllerException {
	public InvalidSignOnCredentialsException(String message) {
		super(message);
	}

	public InvalidSignOnCredentialsException(Throwable throwable) {
		super(throwable);
	}

	public InvalidSignOnCredentialsException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
