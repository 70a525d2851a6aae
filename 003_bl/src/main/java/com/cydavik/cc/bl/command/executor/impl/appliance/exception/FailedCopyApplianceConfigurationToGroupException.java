/*
 * Declares an exception type that extends ApplicationException directly, unlike its
 * partial-success neighbours, so it falls under handlers for ApplicationException; every
 * constructor just forwards its arguments to the parent.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance.exception;

import com.cydavik.cc.bl.exceptions.ApplicationException;

/**
 * The failed execution copy of the appliance group configuration exception
 */
public class FailedCopyApplianceConfigurationToGroupException extends
		ApplicationException {

	public FailedCopyApplianceConfigurationToGroupException(String message) {
		super(message);
	}

	/**
	 * Use when only the underlying throwable is at hand; it reaches the parent as the cause.
	 */
	public FailedCopyApplianceConfigurationToGroupException(Throwable cause) {
		super(cause);
	}

	public FailedCopyApplianceConfigurationToGroupException(String message,
			Throwable cause) {
		super(message, cause);
	}

}
