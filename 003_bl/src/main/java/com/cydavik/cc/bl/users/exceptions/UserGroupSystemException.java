/*
 * UserManagerException subtype for user-group system failures; every constructor forwards its
 * message and/or cause unchanged to the parent.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserGroupSystemException extends UserManagerException {

	private static final long serialVersionUID = 3258410634088493620L;

	public UserGroupSystemException(String err) {
		super(err);

	}

	public UserGroupSystemException(String err, Throwable t) {
		super(err, t);
	}

	public UserGroupSystemException(Throwable t) {
		super(t);
	}
}
