/*
 * Base progress action that, when run, tells the helper to fire clusterConfigurationChanged and
 * returns null, with a status text about loading the current cluster settings. Its validate always
 * returns null, so it is never blocked. ctx and the helper are protected so that subclasses such
 * as CancelClusterGuiChangesAction can reuse them.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;

public class FireClusterConfigurationChangedAction extends CCProgressAction
		implements Validator {
	
	protected CCContext ctx;

	protected ClusterConfigurationHelper clusterConfigurationHelper;

	public FireClusterConfigurationChangedAction(CCContext ctx, String strName, ClusterConfigurationHelper clusterConfigurationDelegate) {
		super(ctx, strName);
		this.ctx = ctx;
		this.clusterConfigurationHelper = clusterConfigurationDelegate;
	}

	@Override
	protected String getStatusMessage() {
		return ctx.getResourceBundle().getString("stm_load_current_cluster_settings");
	}
	
	@Override
	protected Object execute() {
		clusterConfigurationHelper.fireClusterConfigurationChanged();

		return null;
	}

	@Override
	public boolean shouldDisplayMessage() {
		return false;
	}	

	@Override
	public String validate() {
		return null;
	}	
}
