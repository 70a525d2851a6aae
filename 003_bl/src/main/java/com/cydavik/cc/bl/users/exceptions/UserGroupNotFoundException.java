/*
 * UserManagerException subtype for a user group that is not found; all three constructors just
 * forward to the parent.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserGroupNotFoundException extends UserManagerException {

	private static final long serialVersionUID = 3258410625414543665L;

	public UserGroupNotFoundException(String err) {
		super(err);

	}

	public UserGroupNotFoundException(String err, Throwable t) {
		super(err, t);
	}

	public UserGroupNotFoundException(Throwable t) {
		super(t);
	}
}
