package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * Enables and shows the action only for users with user, setup or device management groups
 */
public class UserDataDisableStrategy extends PasswordChangeRequiredStrategy {
	/*
	 * Constructor
	 */
	public UserDataDisableStrategy(CCContext ctx) {		
		super(ctx);
	}

	/**
	 * Enable if: current logged in user has User Management, CC Setup And Control
	 * or Device Configuration And Upgrade Management
	 */
	@Override
	public boolean shouldEnable() {
		// Any one of these three groups enables the action; the group names must match exactly.
		boolean hasUserManagementPermissions = ctx.getUserContext().getCommandGroupNames().contains("User Management");
		boolean hasCCSetupAndControl = ctx.getUserContext().getCommandGroupNames().contains("CC Setup And Control");
		boolean hasDeviceAndUpgradeManagement = ctx.getUserContext().getCommandGroupNames().contains("Device Configuration And Upgrade Management");
		if ( !hasUserManagementPermissions &&
				!hasCCSetupAndControl &&
				!hasDeviceAndUpgradeManagement ) {
	           return false;
	      }
		return true;
	}
	
	@Override
	public boolean shouldShow() {
		// Shown only when enabled, so users without these groups never see the item.
		return shouldEnable();
	}	
}
