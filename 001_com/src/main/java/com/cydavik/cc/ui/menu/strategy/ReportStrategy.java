package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.UserContext;

import java.util.Collection;

/**
 * Enabled unless logged in with no permissions; shown only to holders of one of four command
 * groups.
 */
public class ReportStrategy extends PasswordChangeRequiredStrategy {
	
	private UserContext userContext;
	
	public ReportStrategy(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Menu action is enabled unless the user is logged in with no permissions.
	 */
	@Override
	public boolean shouldEnable() {

		// fetch user context to get the users applied locks
		userContext = ctx.getUserContext();
        
        // Report portal is disabled only if the user is logged in with No permissions
        if ( (userContext != null) && userContext.isUserLoggedWithNoPermissions() ) {
            return false;
        }
		return true;
	}
	
	/**
	 * Menu action is shown only if the user has at least one of the
	 * management or setup command groups.
	 */
	@Override
	public boolean shouldShow() {
		// Assumes the user context is non-null here, unlike shouldEnable, which tolerates a null
		// context.
		Collection commandGroupNames = ctx.getUserContext().getCommandGroupNames();
		boolean hasDevicePortManagementPermissions = commandGroupNames.contains("Device, Port and Node Management");
		boolean hasCCSetupAndControlPermissions = commandGroupNames.contains("CC Setup And Control");
		boolean hasUserManagementPermissions = commandGroupNames.contains("User Management");
		boolean hasUserDeviceConfigAndUpgradeManagement = commandGroupNames.contains("Device Configuration And Upgrade Management");
		
		// Any single matching group is enough; the names must match the stored group names
		// exactly, including case.
		return  hasCCSetupAndControlPermissions ||
				hasDevicePortManagementPermissions ||
				hasUserManagementPermissions || 
				hasUserDeviceConfigAndUpgradeManagement;
	}
}
