/*
 * Accepts progress-update events without acting on them; it does not check their serial numbers
 * but still allows notification.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;

public class SystemProgressUpdateEventHandler extends
		AbstractApplianceEventHandler {
	private static final String HANDLER = "17 - System Progress Update Event Handler";

	@Override
	protected boolean processEvent() {
		return true;
	}

    public boolean shouldResetSerialNo() {
        return false;
    }
    
    public boolean shouldCheckSerialNo() {
    	// Like heartbeats, updates are not serial-checked.
    	return false;
    }
    
    public boolean shouldNotify() {
    	return true;
    }

   public String toString(){
    	return SystemProgressUpdateEventHandler.HANDLER;
    }

}
