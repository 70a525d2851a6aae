package com.cydavik.cc.bl.net.server.monitor.availability.watchers.timing;

import com.cydavik.cc.bl.net.server.monitor.availability.watchers.RDMApplianceMonitoringInfo;
import com.cydavik.cc.bl.util.Utils;

/**
 * Calculates next appliance util check based on last appliance
 * contacted and if retries are pending.
 */
public class ApplianceCheckTimingStrategy implements TimingStrategy {

    /**
     * Modify is used to assign better check point
     */
    private static final float APPLIANCE_CHECK_MODIFIER = 1.3f;

    /**
     * Limit passed to the check interval modification
     */
    private static final long MAX_APPLIANCE_CHECK_MODIFICATION = 10000;

    /**
     * Appliance monitoring info
     */
    private RDMApplianceMonitoringInfo info;

    /**
     * Default constructor
     * @param info Appliance to check
     */
    public ApplianceCheckTimingStrategy(RDMApplianceMonitoringInfo info) {
        this.info = info;
    }

    /**
     * Calculate next check time based on appliance interval and retry count
     */
    @Override
    public long getTime() {
        long modifiedInterval = Utils.getModifiedValue(this.info.getHeartbeatInterval(), APPLIANCE_CHECK_MODIFIER,
                MAX_APPLIANCE_CHECK_MODIFICATION);

        // The deadline widens by one interval per pending retry, and 1L keeps the product in long.
        // For example, last delivery at T, a modified interval of 39000 and 2 retries give T +
        // 117000.
        return this.info.getLastTimeOfPacketDelivery() + ((this.info.getRetryCount() + 1L) * modifiedInterval);
    }
}
