/*
 * UserPasswordException subtype for an invalid password; each constructor hands its message and/or
 * cause straight to the parent.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserPasswordNotValidException extends UserPasswordException {

	private static final long serialVersionUID = 3689633596843374649L;

	public UserPasswordNotValidException(String err) {
		super(err);

	}

	public UserPasswordNotValidException(String err, Throwable t) {
		super(err, t);
	}

	public UserPasswordNotValidException(Throwable t) {
		super(t);
	}
}
