/*
 * Reports an appliance that became reachable. The appliance key goes to the ApplianceEvent
 * constructor, and this class adds the name and address known when the event was raised.
 */
package com.cydavik.cc.bl.event.objects.monitor;

import com.cydavik.cc.bl.event.objects.appliance.ApplianceEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Raised when an appliance became reachable.
 */
public class ApplianceAvailableEvent extends ApplianceEvent {
	private static final long serialVersionUID = 4255113013268739677L;

	/**
	 * Name and address travel with the key and are stored as given; no setters exist, so they stay
	 * as they were at construction.
	 */
	private String applianceName;
	private String ipAddress;

	public ApplianceAvailableEvent(AppliancePK appliancePK, String applianceName, String ipAddress) {
		super(appliancePK);
		this.applianceName = applianceName;
		this.ipAddress = ipAddress;
	}

	public String getApplianceName() {
		return applianceName;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
