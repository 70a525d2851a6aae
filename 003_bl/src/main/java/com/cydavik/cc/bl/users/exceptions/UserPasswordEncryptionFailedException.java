/*
 * UserPasswordException subtype for password encryption failures, so a catch on
 * UserPasswordException or UserManagerException also handles it.
 */
package com.cydavik.cc.bl.users.exceptions;

public class UserPasswordEncryptionFailedException extends UserPasswordException {

	private static final long serialVersionUID = 3257844389861404976L;

	public UserPasswordEncryptionFailedException(String err) {
		super(err);

	}

	public UserPasswordEncryptionFailedException(String err, Throwable t) {
		super(err, t);
	}

	public UserPasswordEncryptionFailedException(Throwable t) {
		super(t);
	}
}
