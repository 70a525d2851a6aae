/*
 * Reacts to a device-settings-changed RDM event by scheduling a synchronization of the sending
 * appliance, delayed by the optional "sync-delay" handler parameter. The serial number comes from
 * the RDM response, and fixed flags turn on serial checking and notification and turn off serial
 * reset.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response.RDMEventResponse;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Map;

public class DeviceSettingsChangeEventHandler extends
    AbstractApplianceEventHandler {

	private static final String HANDLER = "68 - Device Settings Changed Event Handler";

    @Override
    protected boolean processEvent() {


        Map handlerParams = this.getHandlerParams();
        // Delay in milliseconds added to the current time; it stays 0 when there are no handler
        // parameters, so the sync is due at once.
        long syncDelay = 0;

        if(handlerParams != null)
        {
           String syncDealyAsStr = (String)handlerParams.get("sync-delay");

           try{
               // Long.parseLong throws on a missing value or on text such as "5s", and both cases
               // keep 0; "5000" schedules the sync five seconds from now.
               syncDelay = Long.parseLong(syncDealyAsStr);
           }
           catch(Exception ex)
           {
               ; // keep the default delay
           }
        }

        AppliancePK appliancePk = this.getEventData().getAppliancePk();
        this.scheduleDeviceSynchronization(appliancePk, System.currentTimeMillis() + syncDelay, true);

        return true;
    }



    @Override
    public String getEventSerialNo() {
        // The cast expects an RDM event response, so a response of any other type throws
        // ClassCastException here.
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
    	return DeviceSettingsChangeEventHandler.HANDLER;
    }
}
