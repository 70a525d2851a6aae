/*
 * Declares an exception type that is a CommandPartialSuccessException, so handlers written for
 * that parent also catch it; constructors only relay their arguments to the parent constructors.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance.exception;

import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;

/**
 * The partial success Exception of the appliance group Firmware upgrade
 */
public class UpgradeApplianceGroupFirmwareException extends
		CommandPartialSuccessException {

	public UpgradeApplianceGroupFirmwareException(String message) {
		super(message);
	}

	public UpgradeApplianceGroupFirmwareException(Throwable cause) {
		super(cause);
	}

	/**
	 * Hands the message and the cause to the parent together, so neither is lost when this is
	 * thrown.
	 */
	public UpgradeApplianceGroupFirmwareException(String message, Throwable cause) {
		super(message, cause);
	}

}
