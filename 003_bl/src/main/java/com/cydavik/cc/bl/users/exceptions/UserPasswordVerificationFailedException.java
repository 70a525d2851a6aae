/*
 * UserPasswordException subtype for failed password verification; all three constructors forward
 * unchanged, so it can be caught as UserManagerException too.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserPasswordVerificationFailedException extends UserPasswordException {

	private static final long serialVersionUID = 3544672871424471346L;

	public UserPasswordVerificationFailedException(String err) {
		super(err);

	}

	public UserPasswordVerificationFailedException(String err, Throwable t) {
		super(err, t);
	}

	public UserPasswordVerificationFailedException(Throwable t) {
		super(t);
	}
}
