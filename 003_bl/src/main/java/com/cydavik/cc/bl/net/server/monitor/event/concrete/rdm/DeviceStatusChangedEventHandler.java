/*
 * Applies a device status change reported by an RDM event through the appliance manager. The
 * event's node ID names the device, and the status is read from the data part and then the device
 * part. If the data, the device or the status is missing, the event is dropped. Manager failures
 * are handled inside the method and it returns true, and an event from an unknown appliance also
 * has its serial counter reset.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataDeviceResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.net.server.monitor.event.EventData;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.log.MonitorLog;

public class DeviceStatusChangedEventHandler extends
		AbstractApplianceEventHandler {

	private static final String HANDLER = "70 - Device Status Changed Event Handler";

	@Override
	protected boolean processEvent() {
		EventData eventData = this.getEventData();
		RDMEventResponse response = (RDMEventResponse) eventData.getResponse();
		// The node ID is passed on unchecked; only the nested status parts are tested for null
		// below.
		String cydavikDeviceID = response.getNodeID();
		RDMEventDataResponse dataResponse = response.getData();

		if (dataResponse == null)
			return true; // Invalid response.

		RDMEventDataDeviceResponse deviceResponse = dataResponse.getDevice();

		if (deviceResponse == null)
			return true; // Invalid response.

		String status = deviceResponse.getStatus();

		if (status == null)
			return true; // Invalid response

		ApplianceManager am = getApplianceManager();
		AppliancePK appliancePk = eventData.getAppliancePk();
		
		try {
			// The first argument is passed as null, and the appliance key comes from the event
			// data rather than being looked up from the node ID.
			am.applianceStatusChanged(null, appliancePk, cydavikDeviceID, status);
		}
		catch(ApplianceNotFoundException ex)
		{
			// Event from an unknown appliance: reset its serial number
			// counter and ignore the event.
			log.debug(MonitorLog.ERR_RECEIVED_EVENT_FROM_UNKNOWN_APPLIANCE, 
					new Object[]{eventData.getPacket().getAddress().getHostAddress()});
			this.resetEventSerialNumberForDevice(appliancePk);
			return true;
		}
		catch(ApplianceManagerException ex)
		{
			// Other manager failures are only logged: the method still returns true and the serial
			// counter is left alone.
			log.warn(ex);
			return true;
		}

		return true;
	}

    @Override
    public String getEventSerialNo() {
        RDMEventResponse response = (RDMEventResponse) this.getEventData().getResponse();
        return response.getSerialNumber();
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

   public String toString(){
    	return DeviceStatusChangedEventHandler.HANDLER;
    }

}
