/*
 * Reacts to an RDM device-changed event by scheduling a device synchronization for the event's
 * appliance. The sync runs "sync-delay" milliseconds after the current time, a value read from the
 * handler parameters. The serial number comes from the RDM response, and processing always returns
 * true.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Map;

public class DeviceChangedEventHandler extends AbstractApplianceEventHandler {
	private static final String HANDLER = "65 - Device Changed Event Handler";

	@Override
	public String getEventSerialNo() {
		return ((RDMEventResponse)getEventData().getResponse()).getSerialNumber();
	}

	@Override
	protected boolean processEvent() {
		Map parameters = getHandlerParams();
		long syncDelay = 0;
		if (parameters != null) {
			// A null or unparsable value throws inside the try and is ignored, so the delay stays
			// 0. For example, "2000" schedules the sync two seconds ahead.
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
