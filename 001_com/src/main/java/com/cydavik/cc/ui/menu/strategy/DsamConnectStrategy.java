/*
 * Enables and shows the menu entry only when the device selected in the main pane is a Dsam.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.Dsam;
import com.cydavik.cc.ui.CCContext;

/**
 * Only enabled if a DSAM is selected in the devices list
 *
 */
public class DsamConnectStrategy extends DefaultMenuStrategy {

	public DsamConnectStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		Appliance selectedDevice = ctx.getMainPane().getSelectedDevice();
		// instanceof is already false for null, so the null test does not change the result.
		if (selectedDevice != null && selectedDevice instanceof Dsam) {
			return true;
		} 
		return false;
	}

	@Override
	public boolean shouldShow() {
		return shouldEnable();
	}
	
}
