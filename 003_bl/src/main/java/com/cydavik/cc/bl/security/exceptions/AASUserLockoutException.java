/*
 * AASException subclass outside the authentication branch, so catching AASAuthenticationException
 * does not catch it; constructors only forward.
 */
package com.cydavik.cc.bl.security.exceptions;

public class AASUserLockoutException extends AASException {

	private static final long serialVersionUID = 3257569490362709302L;

	public AASUserLockoutException(String msg) {
		super(msg);
	}

	public AASUserLockoutException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public AASUserLockoutException(Throwable cause) {
		super(cause);
	}

}
