/*
 * Hides and disables the menu entry for users whose only management command group is device
 * configuration and upgrade; everyone else gets it.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class DeviceConfigAndUpgradeManagementStrategy extends DefaultMenuStrategy {
	
	public DeviceConfigAndUpgradeManagementStrategy(CCContext ctx) {
		super(ctx);
	}
	@Override
	public boolean shouldEnable() {
		// true only if the device configuration privilege is the user's sole management privilege
		boolean hasDeviceConfigurationAndUpgradePrivilege =	(ctx.getUserContext().getCommandGroupNames().contains("Device Configuration And Upgrade Management") &&
				!ctx.getUserContext().getCommandGroupNames().contains("CC Setup And Control") &&
				!ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management") &&
				!ctx.getUserContext().getCommandGroupNames().contains("User Management"));

		
		// Device configuration plus user management yields true, device configuration alone yields
		// false, and no groups at all yields true.
		if (hasDeviceConfigurationAndUpgradePrivilege){
			return false;
		}
		
		return true;
	}
	
	@Override 
	public boolean shouldShow() {
		return shouldEnable();
	}
}
