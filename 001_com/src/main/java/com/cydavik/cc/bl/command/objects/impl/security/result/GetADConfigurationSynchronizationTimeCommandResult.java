/*
 * Result carrying three String values about AD synchronization; the constructor sets each one
 * once, and each getter returns its value with no parsing or conversion.
 */
package com.cydavik.cc.bl.command.objects.impl.security.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

/**
 * AD synchronization time and related settings, as stored.
 */
public class GetADConfigurationSynchronizationTimeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 5763183628631802968L;

	private String syncrhonizationTime;
	private String isSynClientsClockChecked;
	private String onDemandSynchronization;

	/**
	 * All three parameters are Strings, so swapping two of them still compiles; callers must keep
	 * the order syncrhonizationTime, isSynClientsClockChecked, onDemandSynchronization.
	 */
	public GetADConfigurationSynchronizationTimeCommandResult(String syncrhonizationTime,
			String isSynClientsClockChecked, String onDemandSynchronization) {
		this.syncrhonizationTime = syncrhonizationTime;
		this.isSynClientsClockChecked = isSynClientsClockChecked;
		this.onDemandSynchronization = onDemandSynchronization;
	}

	public String getSyncrhonizationTime() {
		return syncrhonizationTime;
	}

	/**
	 * Returns a String, not a boolean, so any yes/no reading is left to the caller.
	 */
	public String getIsSynClientsClockChecked() {
		return isSynClientsClockChecked;
	}

	public String getOnDemandSynchronization() {
		return onDemandSynchronization;
	}
}
