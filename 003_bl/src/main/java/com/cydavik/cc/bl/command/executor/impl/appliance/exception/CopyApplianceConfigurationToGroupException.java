/*
 * Declares an exception type that extends CommandPartialSuccessException, so any handler catching
 * that parent type also catches it; each constructor hands its arguments straight to the matching
 * parent constructor.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance.exception;

import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;

/**
 * The partial failed copy of the appliance group Exception
 */
public class CopyApplianceConfigurationToGroupException extends CommandPartialSuccessException {

	public CopyApplianceConfigurationToGroupException(String message) {
		super(message);
	}

	public CopyApplianceConfigurationToGroupException(Throwable cause) {
		super(cause);
	}

	/**
	 * Passes both the message and the underlying cause to the parent, keeping the original
	 * throwable attached for whoever catches this.
	 */
	public CopyApplianceConfigurationToGroupException(String message,
			Throwable cause) {
		super(message, cause);
	}

}
