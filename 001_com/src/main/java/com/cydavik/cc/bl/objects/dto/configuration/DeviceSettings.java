/*
 * Groups device-level defaults that are filled by one constructor call: a raw map of discovery
 * ports and two heartbeat times. Each value can be replaced later through its setter, and the map
 * is kept by reference.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Map;

/**
 * Default device settings: discovery ports per appliance type and the default heartbeat times (ms).
 */
public class DeviceSettings extends DTOObject {

	private static final long serialVersionUID = 959790385743083796L;

	/**
	 * Raw Map with no declared key or value types, so readers must cast entries themselves, and a
	 * wrong type only shows up at that cast.
	 */
	private Map defaultDiscoveryAppliancePorts;
	/**
	 * Both heartbeat times are plain longs with no range check, so 0 or negative values pass
	 * through unchanged.
	 */
	private long defaultCCHeartbeatTime;
	private long defaultApplianceHeartbeatTime;

	public DeviceSettings(Map defaultDiscoveryAppliancePorts, long defaultCCHeartbeatTime, long defaultApplianceHeartbeatTime) {
		this.defaultDiscoveryAppliancePorts = defaultDiscoveryAppliancePorts;
		this.defaultCCHeartbeatTime = defaultCCHeartbeatTime;
		this.defaultApplianceHeartbeatTime = defaultApplianceHeartbeatTime;
	}

	public Map getDefaultDiscoveryAppliancePorts() {
		return this.defaultDiscoveryAppliancePorts;
	}

	public void setDefaultDiscoveryAppliancePorts(Map defaultDiscoveryAppliancePorts) {
		this.defaultDiscoveryAppliancePorts = defaultDiscoveryAppliancePorts;
	}

	public long getDefaultCCHeartbeatTime() {
		return this.defaultCCHeartbeatTime;
	}

	public void setDefaultCCHeartbeatTime(long defaultCCHeartbeatTime) {
		this.defaultCCHeartbeatTime = defaultCCHeartbeatTime;
	}

	public long getDefaultApplianceHeartbeatTime() {
		return this.defaultApplianceHeartbeatTime;
	}

	public void setDefaultApplianceHeartbeatTime(long defaultApplianceHeartbeatTime) {
		this.defaultApplianceHeartbeatTime = defaultApplianceHeartbeatTime;
	}
}
