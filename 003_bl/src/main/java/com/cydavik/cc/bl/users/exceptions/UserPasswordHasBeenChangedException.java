/*
 * UserPasswordException subtype for a password that has been changed; constructors forward to the
 * parent, so password-error handlers catch it.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserPasswordHasBeenChangedException extends UserPasswordException {

	private static final long serialVersionUID = 3256722870754423353L;

	public UserPasswordHasBeenChangedException(String err) {
		super(err);

	}

	public UserPasswordHasBeenChangedException(String err, Throwable t) {
		super(err, t);
	}

	public UserPasswordHasBeenChangedException(Throwable t) {
		super(t);
	}
}
