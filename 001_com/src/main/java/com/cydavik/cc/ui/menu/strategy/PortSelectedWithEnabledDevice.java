/*
 * Enables a menu item when the selected device, or failing that the device owning the selected
 * port, is neither stopped in the device-ports cache nor unavailable according to the device-ports
 * monitor.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

public class PortSelectedWithEnabledDevice extends DefaultMenuStrategy {
    
    public PortSelectedWithEnabledDevice(CCContext ctx){
	super(ctx);
    }
    
    /** Strategy method */
    public boolean shouldEnable() {
	AppliancePK devicePK = ctx.getMainPane().getDevicesPane().getSelectedDevicePk();
	if(devicePK == null ){
	    PortPK portPK = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
	    // Unlike the helper in PortMenuStrategy, this reads the devices pane directly, whatever
	    // manager is active.
	    devicePK = ctx.getDevicesPortsCache().getAppliancePK(portPK);
	}
	return shouldEnable(devicePK);
    }

    public boolean shouldEnable( AppliancePK devicePk ) {
	boolean deviceSelectedWithPause = false;
	if( devicePk != null ){
	    Boolean isDevicePaused = ctx.getDevicesPortsCache().isApplianceStopped(devicePk);
	    if ( !isDevicePaused
		    && !ctx.getDevicePortsMonitor().isApplianceUnavailable(devicePk)){
		 deviceSelectedWithPause = true;
	    }
	}
	return deviceSelectedWithPause;
    }

}
