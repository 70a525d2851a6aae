/*
 * Returns a HeartbeatSettings object from the executing code to the caller, stored and read back
 * unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.config.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.HeartbeatSettings;

public class GetHeartbeatSettingsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3081947592916061301L;

	/**
	 * Assigned once in the constructor, and there is no setter.
	 */
	private HeartbeatSettings heartbeatSettings;

	public GetHeartbeatSettingsCommandResult(HeartbeatSettings heartbeatSettings) {
		this.heartbeatSettings = heartbeatSettings;
	}

	public HeartbeatSettings getHeartbeatSettings() {
		return heartbeatSettings;
	}
}
