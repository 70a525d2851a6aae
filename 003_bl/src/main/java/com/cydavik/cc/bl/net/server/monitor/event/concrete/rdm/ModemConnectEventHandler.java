/*
 * Handles a modem-connect RDM event without any action of its own, only supplying the serial
 * number from the RDM response and flags that enable serial checking and notification and disable
 * serial reset.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;

public class ModemConnectEventHandler extends AbstractApplianceEventHandler {

	@Override
	protected boolean processEvent() {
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

}
