/*
 * Holds a fixed set of heartbeat values: default, lower and upper bounds for appliances and for
 * this CommandCenter, plus a retry count. Every field is final and set once by the constructor,
 * and only getters follow.
 */
package com.cydavik.cc.bl.objects.dto.configuration;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Heartbeat defaults and limits (ms) for appliances and for this CommandCenter, and the retry count.
 */
public class HeartbeatSettings extends DTOObject {

	private static final long serialVersionUID = 807046636403574448L;

	private final long defaultAppliancesHeartbeat;
	private final long minAppliancesHeartbeat;
	private final long maxAppliancesHeartbeat;
	/**
	 * This CommandCenter's own current value, stored next to its min and max.
	 */
	private final long ccHeartbeat;
	private final long minCCHeartbeat;
	private final long maxCCHeartbeat;
	private final int retryCount;

	/**
	 * Nothing here checks that min ≤ default ≤ max, so min 5000 with max 1000 is returned as
	 * given. The six longs are positional, so a swap compiles without error.
	 */
	public HeartbeatSettings(long defaultAppliancesHeartbeat, long minAppliancesHeartbeat, long maxAppliancesHeartbeat, long ccHeartbeat, long minCCHeartbeat, long maxCCHeartbeat, int retryCount) {
		this.defaultAppliancesHeartbeat = defaultAppliancesHeartbeat;
		this.minAppliancesHeartbeat = minAppliancesHeartbeat;
		this.maxAppliancesHeartbeat = maxAppliancesHeartbeat;
		this.ccHeartbeat = ccHeartbeat;
		this.minCCHeartbeat = minCCHeartbeat;
		this.maxCCHeartbeat = maxCCHeartbeat;
		this.retryCount = retryCount;
	}

	public long getDefaultAppliancesHeartbeat() {
		return this.defaultAppliancesHeartbeat;
	}

	public long getMinAppliancesHeartbeat() {
		return this.minAppliancesHeartbeat;
	}

	public long getMaxAppliancesHeartbeat() {
		return this.maxAppliancesHeartbeat;
	}

	public long getCcHeartbeat() {
		return this.ccHeartbeat;
	}

	public long getMinCCHeartbeat() {
		return this.minCCHeartbeat;
	}

	public long getMaxCCHeartbeat() {
		return this.maxCCHeartbeat;
	}

	public int getRetryCount() {
		return this.retryCount;
	}
}
