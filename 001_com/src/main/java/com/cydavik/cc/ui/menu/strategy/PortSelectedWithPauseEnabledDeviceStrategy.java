package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.ui.CCContext;

/**
* This enables the menu item if port is selected and the appliance is not
* paused
*/
public class PortSelectedWithPauseEnabledDeviceStrategy extends DeviceSelectedWithPauseEnableStrategy {

	public PortSelectedWithPauseEnabledDeviceStrategy(CCContext ctx) {
		super(ctx);
	}
	
	/** Strategy method */
	public boolean shouldEnable() {
		// Reads the port straight from the devices pane, without checking which manager is
		// selected.
		PortPK portPK = ctx.getMainPane().getDevicesPane().getSelectedPortPk();
		AppliancePK devicePK = ctx.getDevicesPortsCache().getAppliancePK(portPK);
		return shouldEnable( devicePK );
	}

}
