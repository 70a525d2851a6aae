/*
 * Turns a monitor-service response into an internal SystemMonitorServiceEvent, which is sent
 * through the event processor when one is available. Its serial number is the last one in the
 * range the response covers, and it disables serial checking, reset and notification.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.appliance.protocol.mapping.csc.response.CSCSystemMonitorServiceResponse;
import com.cydavik.cc.bl.event.EventProcessor;
import com.cydavik.cc.bl.event.exceptions.EventProcessorException;
import com.cydavik.cc.bl.event.objects.monitor.SystemMonitorServiceEvent;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.util.Utils;

public class SystemMonitorServiceEventHandler extends
		AbstractApplianceEventHandler {
	public static final String HANDLER = "9999 - System Heartbeat Event Handler";

	@Override
	protected boolean processEvent() {
		EventProcessor eventer = this.getEventProcessor();
		if( eventer != null ) {
			try {
		        eventer.processEvent(new SystemMonitorServiceEvent());				
			} catch (EventProcessorException e) {
				// A processing failure is only logged; the handler still returns true.
				log.warn(e);
			}
		}			
		return true;
	}

    @Override
    public String getEventSerialNo() {
        CSCSystemMonitorServiceResponse cscResponse = (CSCSystemMonitorServiceResponse) this.getEventData().getResponse();
        int newLastSerialNo = Utils.parseInt(cscResponse.getStart()) +  
    		  Utils.parseInt(cscResponse.getCount());
        // Start plus count minus one is the last serial number in the range: start "10" and count
        // "5" give "14".
        return Integer.toString( newLastSerialNo - 1 );
        
    }

	public String toString(){
		return SystemMonitorServiceEventHandler.HANDLER;
	}

    public boolean shouldResetSerialNo() {
        return false;
    }
    
    public boolean shouldCheckSerialNo() {
    	return false;
    }
    
    public boolean shouldNotify() {
    	return false;
    }

}
