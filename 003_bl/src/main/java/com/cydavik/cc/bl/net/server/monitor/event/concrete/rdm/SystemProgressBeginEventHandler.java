/*
 * Marks the sending appliance as being in no-disturb mode when a progress-begin event arrives. The
 * flag is held by the monitor export object. The port-status handler reads it to skip the path-ID
 * port lookup, and the progress-end handler sets it back to false.
 */
package com.cydavik.cc.bl.net.server.monitor.event.concrete.rdm;

import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.net.server.monitor.appliances.ApplianceStatus;
import com.cydavik.cc.bl.net.server.monitor.event.concrete.AbstractApplianceEventHandler;
import com.cydavik.cc.bl.util.BeanHelper;

public class SystemProgressBeginEventHandler extends
		AbstractApplianceEventHandler{
	private static final String HANDLER = "43 - System Progress Begin Event Handler";
	
	@Override
	protected boolean processEvent() {
		
		// Set appliance status to be in No Disturb Mode
		CCMonitorExportObject monitor = BeanHelper
						.getCCMonitorExportObject();
		monitor.setApplianceStatus(super.getAppliancePk(),
						ApplianceStatus.IN_NO_DISTURB_MODE, Boolean.TRUE);
				
		// Synchronization is left to the progress-end handler.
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

   public String toString(){
    	return SystemProgressBeginEventHandler.HANDLER;
    }

}
