/*
 * A result that mirrors the fields and the constructor argument order of
 * UpdateSystemMonitorConfiguratiuonCommand, so values read from it can be passed straight into an
 * update. All three values are fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.config.systemmonitor.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

public class GetSystemMonitorConfiguratiuonCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 310325410527504467L;

	/**
	 * This can be null, because it is passed through unchanged.
	 */
	private String email;
	private boolean shouldSendSNMPTrap;
	private boolean shouldSendClientNotification;

	public GetSystemMonitorConfiguratiuonCommandResult(String email, boolean shouldSendSNMPTrap, boolean shouldSendClientNotification) {
		this.email = email;
		this.shouldSendSNMPTrap = shouldSendSNMPTrap;
		this.shouldSendClientNotification = shouldSendClientNotification;
	}

	public String getEmail() {
		return email;
	}

	public boolean isShouldSendSNMPTrap() {
		return shouldSendSNMPTrap;
	}

	public boolean isShouldSendClientNotification() {
		return shouldSendClientNotification;
	}
}
