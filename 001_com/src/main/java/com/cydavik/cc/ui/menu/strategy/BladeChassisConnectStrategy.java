/*
 * Enables and shows the menu item only when the selected device is a BladeChassis with a non-null
 * admin module hostname. Any other device, or no selection, gives false. shouldShow delegates to
 * shouldEnable, so the item is hidden exactly when it is disabled.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.BladeChassis;
import com.cydavik.cc.ui.CCContext;

public class BladeChassisConnectStrategy extends DefaultMenuStrategy {

	public BladeChassisConnectStrategy(CCContext ctx) {
		super(ctx);
	}

	public boolean shouldEnable() {
		Appliance selectedDevice = ctx.getMainPane().getSelectedDevice();
		if (selectedDevice != null && selectedDevice instanceof BladeChassis){
			if (((BladeChassis)selectedDevice).getAdminModuleHostname() != null){ 
				return true;
			} else {
				return false;
			}
		}
		return false;
 	}

	public boolean shouldShow() {
		return shouldEnable();
	}

}
