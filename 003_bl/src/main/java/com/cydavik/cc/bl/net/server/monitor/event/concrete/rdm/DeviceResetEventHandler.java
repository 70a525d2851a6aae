/*
 * Logs an RDM device-reset event. The message records the device name, node id, appliance name and
 * reset mode, plus a label for the mode looked up in TEST_RESET_MODES. Nothing else changes; a
 * missing appliance, response or data ends handling quietly, and processing always returns true.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Hashtable;
import java.util.Map;

public class DeviceResetEventHandler extends AbstractApplianceEventHandler {
	/**
	 * Maps reset-mode codes to readable labels for the log message. It is a public, mutable static
	 * shared by every instance.
	 */
	public static final Map TEST_RESET_MODES = new Hashtable();
	
	static {
		TEST_RESET_MODES.put(new Integer(-1), "Unexpected");
		TEST_RESET_MODES.put(new Integer(0), "Reboot");
		TEST_RESET_MODES.put(new Integer(1), "Partial");
		TEST_RESET_MODES.put(new Integer(2), "Complete");
	}
	
	@Override
	protected boolean processEvent() {
		Appliance appliance = super.getAppliance();
		if (appliance == null) {
			return true;
		}
		RDMEventResponse eventResponse = (RDMEventResponse)getEventData().getResponse();
		if (eventResponse == null) {
			return true;
		}
		RDMEventDataResponse dataResponse = eventResponse.getData();
		if (dataResponse == null) {
			return true;
		}
		// The raw mode and its label are both logged. A label appears only when the mode equals
		// one of the Integer keys, so 2 logs "Complete" and an unknown value logs a null label.
		log.info(MonitorLog.MSG_DEVICE_RESETTED_LOG_MESSAGE, 
				new Object[]{
					dataResponse.getDevice().getName(),
					eventResponse.getNodeID(),
					appliance.getName(),
					dataResponse.getDeviceResetMode(),
					TEST_RESET_MODES.get(dataResponse.getDeviceResetMode())
				});
		return true;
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
