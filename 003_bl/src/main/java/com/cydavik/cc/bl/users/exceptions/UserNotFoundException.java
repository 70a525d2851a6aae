/*
 * Specialised UserManagerException for a user lookup that finds nothing; it adds no fields and
 * only passes the message and cause upward.
 */
package com.cydavik.cc.bl.users.exceptions;

/**
 * Raised when a requested user cannot be found.
 */
public class UserNotFoundException extends UserManagerException {

	private static final long serialVersionUID = 259763170266639138L;

	public UserNotFoundException(String message) {
		super(message);
	}

	public UserNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserNotFoundException(Throwable cause) {
		super(cause);
	}
}
