/*
 * Treats a system heartbeat as a no-op event: processEvent does nothing, the serial number comes
 * from the RDM response, and notification stays on.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;

public class SystemHeartbeatEventHandler extends
		AbstractApplianceEventHandler {
	public static final String HANDLER = "16 - System Heartbeat Event Handler";

	@Override
	protected boolean processEvent() {
		return true;
	}

    @Override
    public String getEventSerialNo() {
        RDMEventResponse response = (RDMEventResponse) this.getEventData().getResponse();
        return response.getSerialNumber();
    }

	public String toString(){
		return SystemHeartbeatEventHandler.HANDLER;
	}

    public boolean shouldResetSerialNo() {
        return false;
    }

    public boolean shouldCheckSerialNo() {
    	// Heartbeats opt out of serial checking, unlike the device and port handlers beside it.
    	return false;
    }
    
    public boolean shouldNotify() {
    	return true;
    }

}
