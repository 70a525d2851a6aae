/*
 * Disables a menu item based on the login session's cluster state, with an optional parameter that
 * also disables it whenever clustering is enabled.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class ClusterDisableStrategy extends DefaultMenuStrategy {

	
	// Parameter names for this strategy. 
	private static final String DISABLE_PRIMARY_WITHOUT_BACKUP_PARAM = "disable_primary_without_backup";

	// Parameter values
	private boolean disablePrimaryWithoutBackup = false;

	public ClusterDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	/**
	 * Only the exact string "true" turns the option on; any other value for this name, including
	 * one given later, turns it off.
	 */
	public void setParameter(String name, String value) {
		if (DISABLE_PRIMARY_WITHOUT_BACKUP_PARAM.equals(name)) {
			disablePrimaryWithoutBackup = "true".equals(value);
		}
	}

	public boolean shouldEnable() {
		// disable when requested and clustering is already enabled
		if(disablePrimaryWithoutBackup &&
		   ctx.getAccess().getLoginSession().getClusterEnabled() != null &&
		   ctx.getAccess().getLoginSession().getClusterEnabled()){	
			return false;
		}		
		
		// A null submode enables the item. Otherwise the two primary-with-backup submodes disable
		// it, and any other submode enables it.
		String currentClusterSubMode = ctx.getAccess().getLoginSession().getClusterSubmode();
		if (currentClusterSubMode == null)
			return true;
		return !currentClusterSubMode.equals("CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP") &&
				!currentClusterSubMode.equals("CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP");
	}
}
