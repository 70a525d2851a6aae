/*
 * Disables the menu item only while the cluster submode is primary with a joining backup;
 * comparing with the constant first keeps a null submode enabled.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.ui.CCContext;

public class ClusterJoiningBackupDisableStrategy extends DefaultMenuStrategy {
	
	public ClusterJoiningBackupDisableStrategy(CCContext ctx) {
		super(ctx);
	}

	public boolean shouldEnable() {
		return !("CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(ctx.getAccess().getLoginSession().getClusterSubmode())); 
	}
}
