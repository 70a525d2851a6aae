/*
 * Records something that happened to one appliance as an integer code, normally one of the
 * constants below, together with the time the event object was created. An optional payload can be
 * attached after construction. toString shows only the code and the appliance key, leaving out the
 * timestamp and the payload.
 */
package com.cydavik.cc.bl.net.server.monitor.intercom.event;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class ApplianceMonitoringEvent extends MonitoringEvent {
	private static final long serialVersionUID = 4450798663260226187L;
	/**
     * The appliance is available.
     */
    public static final int APPLIANCE_AVAILABLE = 10;
    /**
     * The appliance is unavailable.
     */
    public static final int APPLIANCE_UNAVAILABLE = 20;
    /**
     * The discovery on the appliance was successful.
     */
    public static final int APPLIANCE_CSC_DISCOVERY_SUCCESS = 30;
    /**
     * The discovery on the appliance failed.
     */
    public static final int APPLIANCE_CSC_DISCOVERY_FAILURE = 40;

    private int eventCode;
    private AppliancePK appliancePK;
    private long timestamp;
    /**
     * Untyped payload that stays null unless setData is called; no getter or constructor here
     * checks its type.
     */
    private Object data;
    
	public ApplianceMonitoringEvent(final AppliancePK appliancePK,
            int eventCode) {
        this.appliancePK = appliancePK;
        this.eventCode = eventCode;
        // Wall-clock milliseconds taken when the object is built, not when the event is later
        // handled.
        this.timestamp = System.currentTimeMillis();
    }

    public AppliancePK getAppliancePK() {
        return appliancePK;
    }

    public int getEventCode() {
        return eventCode;
    }
    
    public void setData(final Object data) {
    	this.data = data;
    }
    
    public Object getData() {
    	return data;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("MonitoringEvent - ");
        // The code is written as a bare number, so APPLIANCE_UNAVAILABLE prints as
        // "MonitoringEvent - 20".
        buf.append(eventCode);
        buf.append("\n");
        buf.append("AppliancePK = ");
        buf.append(appliancePK);
        return buf.toString();
    }

}
