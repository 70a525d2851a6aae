package com.cydavik.cc.bl.net.server.monitor.availability.watchers.timing;

import com.cydavik.cc.bl.net.server.monitor.availability.watchers.RDMApplianceMonitoringInfo;
import com.cydavik.cc.bl.util.Utils;

/**
 * Heartbeat timing strategy defining heartbeat send times
 */
public class CCHeartbeatTimingStrategy implements TimingStrategy {
    /**
     * Modifier is used to send heartbeat 30% earlier than required.
     */
    private static final float HB_INTERVEL_MODIFIER = 0.7f;

    /**
     * Limit passed to the interval modification (10 seconds)
     */
    private static final long MAX_ALLOWED_MODIFICATION = 10000;

    /**
     * Appliance monitoring info
     */
    private RDMApplianceMonitoringInfo info;

    /**
     * Constructor
     * @param info Appliance to send heartbeat to
     */
    public CCHeartbeatTimingStrategy(RDMApplianceMonitoringInfo info) {
        this.info = info;
    }

    /**
     * Calculate heartbeat check time time using last heatbeat time and appliance heartbeat
     */
    @Override
    public long getTime() {
        // Calculate hartbeat interval modufued by HB_INTERVEL_MODIFIER
        long modifiedInterval = Utils.getModifiedValue(this.info.getHeartbeatInterval(), HB_INTERVEL_MODIFIER,
        		MAX_ALLOWED_MODIFICATION);

        // This is an absolute time in milliseconds, not a delay. For example, a last heartbeat
        // sent at T with a modified interval of 21000 gives T + 21000.
        return this.info.getLastHeartbeatSentTime() + modifiedInterval;
    }

}
