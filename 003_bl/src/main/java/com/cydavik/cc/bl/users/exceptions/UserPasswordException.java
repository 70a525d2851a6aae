/*
 * Middle parent for password errors, between UserManagerException and the specific password
 * exceptions; all constructors just forward.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserPasswordException extends UserManagerException {

	private static final long serialVersionUID = 3546927987053638969L;

	public UserPasswordException(String err) {
		super(err);

	}

	public UserPasswordException(String err, Throwable t) {
		super(err, t);
	}

	public UserPasswordException(Throwable t) {
		super(t);
	}
}
