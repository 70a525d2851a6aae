/*
 * UserManagerException subtype for an invalid username; each constructor hands its message and/or
 * cause straight to the parent.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UsernameNotValidException extends UserManagerException {

	private static final long serialVersionUID = 3257005458161153590L;

	public UsernameNotValidException(String err) {
		super(err);

	}

	public UsernameNotValidException(String err, Throwable t) {
		super(err, t);
	}

	public UsernameNotValidException(Throwable t) {
		super(t);
	}
}
