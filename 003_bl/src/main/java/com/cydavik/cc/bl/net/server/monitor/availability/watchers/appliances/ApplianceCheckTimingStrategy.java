package com.cydavik.cc.bl.net.server.monitor.availability.watchers.appliances;

import com.cydavik.cc.bl.net.server.monitor.availability.watchers.TimingStrategy;
import com.cydavik.cc.bl.util.Utils;

/**
 * Computes the next appliance check time from the time of the last packet
 * delivery, the retry count and the modified heartbeat interval of the appliance.
 */
public class ApplianceCheckTimingStrategy implements TimingStrategy {
	private static final float APPLIANCE_CHECK_MODIFIER = 1.3f;
	private static final long MAX_APPLIANCE_CHECK_MODIFICATION = 10000; 
	private RDMApplianceMonitoringInfo info;

	public ApplianceCheckTimingStrategy(RDMApplianceMonitoringInfo info) {
		this.info = info; 
	}

	@Override
	public long getNextCheckTime() {
		// Heartbeat interval adjusted with a factor of 1.3, bounded by 10000.
		long heartbeat = Utils.getModifiedValue(info.getHeartbeatInterval(), APPLIANCE_CHECK_MODIFIER, MAX_APPLIANCE_CHECK_MODIFICATION);
		// Each retry adds one more interval. For example, a last delivery at T with 2 retries and
		// a modified interval H gives T + 3H.
		return info.getLastTimeOfPacketDelivery() + (info.getRetryCount() + 1L)*heartbeat;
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
