/*
 * Defines a distinct exception type under ApplicationException, so callers can catch it by name or
 * through that supertype; it adds no fields or behavior of its own.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancebackup.exception;

import com.cydavik.cc.bl.exceptions.ApplicationException;

public class FailedRestoreApplianceGroupConfigurationException extends
		ApplicationException {

	public FailedRestoreApplianceGroupConfigurationException(String message) {
		super(message);
	}

	public FailedRestoreApplianceGroupConfigurationException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Keeps both the message and the underlying cause, forwarding them unchanged to the superclass
	 * constructor.
	 */
	public FailedRestoreApplianceGroupConfigurationException(String message,
			Throwable throwable) {
		super(message, throwable);
	}

}
