/*
 * Exception for appliance security failures, extending ApplianceException; each constructor passes
 * its message, cause or both unchanged to the matching parent constructor.
 */
package com.cydavik.cc.bl.appliance.security.exceptions;

import com.cydavik.cc.bl.appliance.exceptions.ApplianceException;

public class ApplianceSecurityException extends ApplianceException {

	/**
	 * Fixed version id keeps serialized instances readable while the class's fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 3544952147495434032L;

	/**
	 * Constructor.
	 */
	public ApplianceSecurityException(String s) {
		super(s);
	}

	/**
	 * Constructor.
	 */
	public ApplianceSecurityException(String s, Throwable t) {
		super(s, t);
	}

	/**
	 * Constructor.
	 */
	public ApplianceSecurityException(Throwable t) {
		super(t);
	}	
}
