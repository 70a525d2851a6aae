/*
 * Copies a power supply status from an RDM event into the database through the appliance manager.
 * The supply name and numeric status are read from the event's data section. Any exception from
 * the manager call is swallowed, so a failed update does not stop the handler from returning true.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventDataResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMPowerSupplyStatusResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class PowerSupplyStatusChangedEventHandler extends
		AbstractApplianceEventHandler {

	@Override
	protected boolean processEvent() {
		RDMEventResponse response = (RDMEventResponse)this.getEventData().getResponse();
		RDMEventDataResponse dataResponse = response.getData();
		String cydavikDeviceID = dataResponse.getName();
		AppliancePK appPk = this.getAppliancePk();

		// Get the power supply name from response
		RDMPowerSupplyStatusResponse psResponse = dataResponse.getPowerSupply();
		// The data and power supply parts are read without null checks and outside the try block,
		// so only the update itself is guarded.
		String powerSupplyName = psResponse.getName();
		Integer status = psResponse.getStatus();

		// Update the database
        try
		{
			ApplianceManager appMgr = BeanHelper.getApplianceManager();

			// The key comes from the event data, and the first argument is null as in the other
			// manager calls in these handlers.
			appMgr.synchPowerSupplyStatus(null, this.getEventData().getAppliancePk(), powerSupplyName, status);

		}
		catch(Exception ex)
		{
			; // failures are ignored
		}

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
