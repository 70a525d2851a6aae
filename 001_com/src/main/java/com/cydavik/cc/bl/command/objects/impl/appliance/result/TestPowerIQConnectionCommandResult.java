/*
 * Carries a status message and a success flag. The constructor sets both together and neither
 * changes afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * The outcome of the Power IQ connection test and its message.
 */
public class TestPowerIQConnectionCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3003471118799151504L;

	protected String statusMessage;
	/**
	 * Independent of statusMessage, since nothing here ties the two values together; message text
	 * may be present whether the test succeeded or failed.
	 */
	protected boolean successful;

	public TestPowerIQConnectionCommandResult(String statusMessage, boolean successful) {
		super();
		this.statusMessage = statusMessage;
		this.successful = successful;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public boolean isSuccessful() {
		return successful;
	}
}
