/*
 * Enables and shows the menu entry only when the user holds the device, port and node management
 * command group.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class DevicePortNodePrivilegeStrategy extends DefaultMenuStrategy {
	public DevicePortNodePrivilegeStrategy(CCContext ctx) {
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		return ctx.getUserContext().getCommandGroupNames()
				.contains("Device, Port and Node Management");
	}
	@Override
	public boolean shouldShow(){
		return shouldEnable();
	}
	
}
