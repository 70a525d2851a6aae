/*
 * A command object that carries three monitor-report settings from the caller to whatever executes
 * it. The constructor is the only way to set them, so each instance is fixed once it is built.
 */
package com.cydavik.cc.bl.command.objects.impl.config.systemmonitor;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Stores where and how the system monitor reports.
 */
public class UpdateSystemMonitorConfiguratiuonCommand extends AbstractCommand {

	private static final long serialVersionUID = 1290217323838282114L;

	/**
	 * The address string is kept as given: the constructor neither checks it nor replaces a null.
	 */
	private String email;
	private boolean shouldSendSNMPTrap;
	private boolean shouldSendClientNotification;

	public UpdateSystemMonitorConfiguratiuonCommand(String email, boolean shouldSendSNMPTrap, boolean shouldSendClientNotification) {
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
