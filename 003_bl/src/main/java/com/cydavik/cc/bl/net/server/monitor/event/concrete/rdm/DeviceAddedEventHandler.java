/*
 * Reacts to an RDM device-added event by scheduling a device synchronization for the event's
 * appliance. The sync runs "sync-delay" milliseconds from now, a value taken from the handler
 * parameters. The serial number is read from the RDM response, and the handler always reports
 * success.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Map;

public class DeviceAddedEventHandler extends AbstractApplianceEventHandler {	
	private static final String HANDLER = "64 - Device Added Event Handler";

	@Override
	public String getEventSerialNo() {
		return ((RDMEventResponse)getEventData().getResponse()).getSerialNumber();
	}

	@Override
	protected boolean processEvent() {
		Map parameters = getHandlerParams();
		long syncDelay = 0;
		if (parameters != null) {
			// A missing key passes null to parseLong, and a non-numeric value also fails there;
			// both are caught and leave the delay at 0. A value of "5000" schedules the sync 5000
			// ms after the current time.
			String syncDealyAsStr = (String)parameters.get("sync-delay");
			try {
				syncDelay = Long.parseLong(syncDealyAsStr);
			} catch (Exception e) {
				
			}
		}
		AppliancePK appliancePk = getEventData().getAppliancePk();
		scheduleDeviceSynchronization(appliancePk, System.currentTimeMillis() + syncDelay, true);
		return true;
	}

	@Override
	public String toString() {
		return HANDLER;
	}

	public boolean shouldResetSerialNo() {
		return false;
	}

	public boolean shouldCheckSerialNo() {
		return true;
	}

	public boolean shouldNotify() {
		return true;
	}
}
