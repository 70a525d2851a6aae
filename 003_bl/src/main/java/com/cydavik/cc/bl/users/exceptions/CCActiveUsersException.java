/*
 * Active-user error that extends ApplicationException directly, so catching UserManagerException
 * misses it.
 */
package com.cydavik.cc.bl.users.exceptions;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class CCActiveUsersException extends ApplicationException {

	private static final long serialVersionUID = 3256439205360840752L;

	public CCActiveUsersException(String err) {
		super(err);

	}

	/**
	 * Passes only the message up, then stores the cause in the inherited throwable field.
	 */
	public CCActiveUsersException(String err, Throwable t) {
		super(err);
		throwable = t;
	}

	/**
	 * Uses the cause's toString() as the message.
	 */
	public CCActiveUsersException(Throwable t) {
		super(t.toString());
		throwable = t;
	}
}
