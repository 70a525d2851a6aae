/*
 * Shared parent of the user-manager exceptions here, itself an ApplicationException; each
 * constructor forwards to the ApplicationException constructor with matching parameters.
 */
package com.cydavik.cc.bl.users.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class UserManagerException extends ApplicationException {

	private static final long serialVersionUID = 3257570598530921011L;

	public UserManagerException(String err) {
		super(err);

	}

	public UserManagerException(String err, Throwable t) {
		super(err, t);
	}

	public UserManagerException(Throwable t) {
		super(t);
	}
}
