/*
 * Enables and shows the menu item only when the user's command groups contain "Device, Port and
 * Node Management". shouldShow reuses shouldEnable, so the two answers always match.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class ActivateNodesDisableStrategy extends PasswordChangeRequiredStrategy {

	
	public ActivateNodesDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	public boolean shouldEnable() {
		boolean hasDevicePortManagementPermissions = ctx.getUserContext().getCommandGroupNames().contains("Device, Port and Node Management"); 
		
			
		if ( hasDevicePortManagementPermissions ) {
			return true;
		} 

		return false;
	}

	public boolean shouldShow() {
		return shouldEnable();
	}

}
