/*
 * Declares an exception type that extends ApplicationException directly, not the partial-success
 * parent; its three constructors pass message, cause or both unchanged to the matching parent
 * constructor.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance.exception;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * The failed execution of the appliance group firmware upgrade Exception
 */
public class FailedUpgradeApplianceGroupFirmwareException extends
		ApplicationException {

	public FailedUpgradeApplianceGroupFirmwareException(String message) {
		super(message);
	}

	public FailedUpgradeApplianceGroupFirmwareException(Throwable cause) {
		super(cause);
	}

	/**
	 * Forwards both values so the caught exception carries the text and the original throwable
	 * together.
	 */
	public FailedUpgradeApplianceGroupFirmwareException(String message,
			Throwable cause) {
		super(message, cause);
	}

}
