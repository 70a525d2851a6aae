/*
 * UserManagerException subtype for a missing user option; its three constructors hand message and
 * cause directly to the parent.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserOptionNotFoundException extends UserManagerException {

	private static final long serialVersionUID = 3546646507647153975L;

	public UserOptionNotFoundException(String err) {
		super(err);

	}

	public UserOptionNotFoundException(String err, Throwable t) {
		super(err, t);
	}

	public UserOptionNotFoundException(Throwable t) {
		super(t);
	}
}
