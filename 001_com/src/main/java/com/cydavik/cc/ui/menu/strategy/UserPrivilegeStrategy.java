/*
 * The action is disabled for users whose command groups include "Device Configuration And Upgrade
 * Management" but none of the four other groups checked. It is always shown.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class UserPrivilegeStrategy extends DefaultMenuStrategy {

	public UserPrivilegeStrategy(CCContext ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		// For example, groups {Device Configuration And Upgrade Management} give true here and
		// disable the action, while adding "User Management" gives false and enables it.
		boolean hasUserPrivilege = ctx.getUserContext().getCommandGroupNames().contains("Device Configuration And Upgrade Management") &&
								   !ctx.getUserContext().getCommandGroupNames().contains("CC Setup And Control") &&
			                       !ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management") &&
			                       !ctx.getUserContext().getCommandGroupNames().contains("User Management") &&
			                       !ctx.getUserContext().getCommandGroupNames().contains("User Security Management");
		if (hasUserPrivilege) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean shouldShow() {
		return true;
	}
}
