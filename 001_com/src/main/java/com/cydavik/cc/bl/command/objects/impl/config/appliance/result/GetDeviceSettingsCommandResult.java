/*
 * Copies three values out of a DeviceSettings object at construction, so the result carries the
 * discovery port map and both heartbeat times rather than the settings object itself.
 */
package com.cydavik.cc.bl.command.objects.impl.config.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.DeviceSettings;

import java.util.Map;

/**
 * Carries the default discovery ports of the device types and the default heartbeat times.
 */
public class GetDeviceSettingsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2702343423913569021L;

	/**
	 * The Map reference is taken from the settings as it is and not copied.
	 */
	private Map defaultDiscoveryAppliancePorts;
	private long defaultCCHeartbeatTime;
	private long defaultApplianceHeartbeatTime;

	public GetDeviceSettingsCommandResult(DeviceSettings settings) {
		// With null settings nothing is copied, so callers see a null map and 0 for both times,
		// the default for long.
		if (settings != null) {
			this.defaultDiscoveryAppliancePorts = settings.getDefaultDiscoveryAppliancePorts();
			this.defaultCCHeartbeatTime = settings.getDefaultCCHeartbeatTime();
			this.defaultApplianceHeartbeatTime = settings.getDefaultApplianceHeartbeatTime();
		}
	}

	public Map getDefaultDiscoveryAppliancePorts() {
		return defaultDiscoveryAppliancePorts;
	}

	public long getDefaultCCHeartbeatTime() {
		return defaultCCHeartbeatTime;
	}

	public long getDefaultApplianceHeartbeatTime() {
		return defaultApplianceHeartbeatTime;
	}
}
