/*
 * UserManagerException subtype for a user group that already exists; each constructor hands its
 * arguments straight to the parent.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserGroupAlreadyExistsException extends UserManagerException {

	private static final long serialVersionUID = 3258126968678789425L;

	public UserGroupAlreadyExistsException(String err) {
		super(err);

	}

	public UserGroupAlreadyExistsException(String err, Throwable t) {
		super(err, t);
	}

	public UserGroupAlreadyExistsException(Throwable t) {
		super(t);
	}
}
