package com.cydavik.cc.bl.net.server.monitor.availability.watchers.appliances;

import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;
import com.cydavik.cc.bl.util.Utils;

/**
 * Computes the next heartbeat time from the time the last heartbeat was sent
 * and the modified heartbeat interval of the appliance.
 */
public class CCHeartbeatTimingStrategy implements TimingStrategy {
	/**
	 * Factor 0.7 makes a heartbeat due before a full interval has passed, bounded by 10000.
	 */
	private static final float HB_INTERVEL_MODIFIER = 0.7f;
	private static final long MAX_ALLOWED_MODIFICATION = 10000;
	private RDMApplianceMonitoringInfo info;
	
	public CCHeartbeatTimingStrategy(RDMApplianceMonitoringInfo info) {
		this.info = info;
	}
	
	@Override
	public long getNextCheckTime() {
		// Relies on the last sent time being updated elsewhere; the check, restart and setInterval
		// methods here do nothing.
		return info.getLastHeartbeatSentTime() + 
		        Utils.getModifiedValue(info.getHeartbeatInterval(), HB_INTERVEL_MODIFIER, MAX_ALLOWED_MODIFICATION);
	}

	@Override
	public void check() {
		// do nothing		
	}

	@Override
	public void restartAfter(long time) {
		// do nothing		
	}

	@Override
	public void setInterval(long newInterval) {
		// do nothing
	}	
}
