/*
 * Handles a CSC report that a range of events is unavailable. The handler reports the last serial
 * number of the skipped range and schedules an immediate resynchronization of the appliance. Its
 * flags ask for the device's serial to be reset, with no serial check and no notification.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.csc;

import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCEventUnavailable;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.Utils;

public class EventUnavailableEventHandler extends AbstractApplianceEventHandler {

	public static final String HANDLER = "Event Unavailable Event Handler";

	public String getEventSerialNo () {
		CSCEventUnavailable cscResponse = (CSCEventUnavailable) getEventData ().getResponse ();

		// we will start our serial# after skipping the unavailable packet range, that is:
		//   newSerial = eventCount + eventStart - 1

		int newLastSerialNo = Utils.parseInt (cscResponse.getStart ()) + Utils.parseInt (cscResponse.getCount ());
		// Example: a start of 10 and a count of 5 give 15 - 1 = 14, the last serial number in the
		// range 10..14.
		return Integer.toString (newLastSerialNo - 1);
	}	

	@Override
	protected boolean processEvent () {
		// schedule an immediate resync of the appliance
		AppliancePK appliancePk = getEventData ().getAppliancePk ();
		// Passing true skips scheduling when a sync for this appliance is already pending, so
		// repeated reports do not pile up syncs.
		scheduleDeviceSynchronization (appliancePk, System.currentTimeMillis (), true);	
		return true;
	}

	public String toString () {
		return HANDLER;
	}

	@Override
	public boolean shouldResetSerialNo() {
		return true;
	}
	
	@Override
	public boolean shouldCheckSerialNo () {
	    return false;
	}

    public boolean shouldNotify() {
	    return false;
	}

}
