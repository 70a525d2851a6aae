/*
 * Exception for failures while synchronizing AD configuration, built on BaseUncheckedException;
 * each constructor that takes arguments only forwards its message and cause to the base class.
 */
package com.cydavik.cc.bl.security.ad.exceptions;

import com.cydavik.cc.bl.exceptions.BaseUncheckedException;

public class ADConfigurationSynchronizationException 
extends BaseUncheckedException {

	private static final long serialVersionUID = 3617295467537980976L;

	public ADConfigurationSynchronizationException() {
	}

	public ADConfigurationSynchronizationException(String message,
			Throwable cause) {
		super(message, cause);
	}

	public ADConfigurationSynchronizationException(String message) {
		super(message);
	}

	public ADConfigurationSynchronizationException(Throwable cause) {
		super(cause);
	}

}
