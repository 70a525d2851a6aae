package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The message of the error that stopped the pause; null when the pause worked.
 */
public class StopApplianceManagementCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4213217581760679144L;

	protected String exceptionMessage;

	public StopApplianceManagementCommandResult(Exception exception) {
		super();
		// A null message also results when the exception carries no message, so null alone does
		// not prove that the pause worked.
		this.exceptionMessage = exception == null ? null : exception.getMessage();
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}
}
