/*
 * Defines a distinct exception type under CommandPartialSuccessException, so callers can catch it
 * by name or through that supertype; it adds no fields or behavior of its own.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancebackup.exception;

import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;

public class BackupApplianceGroupConfigurationException extends
		CommandPartialSuccessException {

	public BackupApplianceGroupConfigurationException(String message) {
		super(message);
	}

	public BackupApplianceGroupConfigurationException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Keeps both the message and the underlying cause, forwarding them unchanged to the superclass
	 * constructor.
	 */
	public BackupApplianceGroupConfigurationException(String message,
			Throwable throwable) {
		super(message, throwable);
	}
}
