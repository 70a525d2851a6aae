package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return TRUE if the current user belongs to the "CC Setup And Control" command group.
 *
 */
public class LoginSettingsTabStrategy extends PasswordChangeRequiredStrategy {

	public LoginSettingsTabStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		final boolean hasUserManagementPermissions = ctx.getUserContext().getCommandGroupNames().contains("CC Setup And Control"); 
		
		if(hasUserManagementPermissions){
			return true;
		}
		
		return false;
	}


	@Override
	public boolean shouldShow() {
		// The tab is hidden as well as disabled for users without that group.
		return shouldEnable();
	}
	
}
