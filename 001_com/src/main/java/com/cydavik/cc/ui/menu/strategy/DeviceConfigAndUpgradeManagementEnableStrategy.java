/*
 * Enables and shows the entry only for users in either the device configuration and upgrade group
 * or the device, port and node group.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class DeviceConfigAndUpgradeManagementEnableStrategy extends DefaultMenuStrategy {
	
	public DeviceConfigAndUpgradeManagementEnableStrategy(CCContext ctx) {
		super(ctx);
	}
	@Override
	public boolean shouldEnable() {
		boolean hasDeviceConfigurationAndUpgradePrivilege =	ctx.getUserContext().getCommandGroupNames().contains("Device Configuration And Upgrade Management");
		boolean hasDevicePortNodePrivilege = ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management");
		if (!(hasDeviceConfigurationAndUpgradePrivilege || hasDevicePortNodePrivilege)){
			return false;
		}
		
		return true;
	}
	
	@Override 
	public boolean shouldShow() {
		// Visibility follows the same check, so users lacking both groups never see the entry.
		return shouldEnable();
	}
}
