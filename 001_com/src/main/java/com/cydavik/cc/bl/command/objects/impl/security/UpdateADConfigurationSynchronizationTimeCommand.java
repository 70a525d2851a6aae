/*
 * Passes three AD synchronization settings to the receiver, each fixed at construction and read
 * through its own getter. The class does no parsing or checking, so any string, including null or
 * an empty one, is passed on unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.security;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Stores the AD synchronization time, the client clock check flag and the on-demand
 * synchronization setting, all as text.
 */
public class UpdateADConfigurationSynchronizationTimeCommand extends AbstractCommand {

	private static final long serialVersionUID = -8207340766139856600L;

	private String syncrhonizationTime;
	/**
	 * Named like a flag but typed as a String, so the receiver must interpret its text.
	 */
	private String isSynClientsClockChecked;
	private String onDemandSyn;

	public UpdateADConfigurationSynchronizationTimeCommand(String syncrhonizationTime,
			String isSynClientsClockChecked, String onDemandSyn) {
		this.syncrhonizationTime = syncrhonizationTime;
		this.isSynClientsClockChecked = isSynClientsClockChecked;
		this.onDemandSyn = onDemandSyn;
	}

	public String getSyncrhonizationTime() {
		return syncrhonizationTime;
	}

	public String getIsSynClientsClockChecked() {
		return isSynClientsClockChecked;
	}

	public String getOnDemandSyn() {
		return onDemandSyn;
	}
}
