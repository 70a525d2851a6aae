/*
 * Handles a port-changed RDM event the same way as the device-settings handler: it schedules a
 * synchronization of the whole sending appliance, delayed by the "sync-delay" handler parameter,
 * and reports the RDM serial number.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Map;

public class PortChangedEventHandler extends
    AbstractApplianceEventHandler {
	private static final String HANDLER = "81 - Port Changed Event Handler";

    @Override
    public String getEventSerialNo() {
        RDMEventResponse response = (RDMEventResponse) this.getEventData().getResponse();
        return response.getSerialNumber();
    }

    @Override
	protected boolean processEvent() {

    	Map handlerParams = this.getHandlerParams();

	    // Stays 0 when parameters are absent or the value does not parse, so "abc" or a missing
	    // entry syncs at once, while "2000" syncs two seconds after the event is handled.
	    long syncDelay = 0;

	    if(handlerParams != null)
	    {
	       String syncDealyAsStr = (String)handlerParams.get("sync-delay");

	       try{
	           syncDelay = Long.parseLong(syncDealyAsStr);
	       }
	       catch(Exception ex)
	       {
	           ; // keep the default delay
	       }
	    }

	    AppliancePK appliancePk = this.getEventData().getAppliancePk();

	    // The appliance key comes from the event data, not from the changed port.
	    this.scheduleDeviceSynchronization(appliancePk, System.currentTimeMillis() + syncDelay, true);

		return true;
	}

	public String toString(){
		return PortChangedEventHandler.HANDLER;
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
