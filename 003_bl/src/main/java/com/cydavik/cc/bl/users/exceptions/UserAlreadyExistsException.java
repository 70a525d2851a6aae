package com.cydavik.cc.bl.users.exceptions;

/**
 * Raised when a user with the same name already exists.
 */
public class UserAlreadyExistsException extends UserManagerException {

	/**
	 * A UserManagerException, so handlers for that type also catch this one.
	 */
	private static final long serialVersionUID = 4967868638272985791L;

	public UserAlreadyExistsException(String message) {
		super(message);
	}

	public UserAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}

	public UserAlreadyExistsException(Throwable cause) {
		super(cause);
	}
}
