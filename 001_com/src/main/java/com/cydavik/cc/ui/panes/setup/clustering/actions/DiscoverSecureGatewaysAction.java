/*
 * Discovers all secure gateways by running the helper's discoverAllSecureGateways inside a Task
 * passed to Worker.post, with its own status text while in progress. It implements no Validator,
 * so field contents never block it.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.foxtrot.Task;
import com.cydavik.cc.ui.utils.foxtrot.Worker;

public class DiscoverSecureGatewaysAction extends CCProgressAction {
	private ClusterConfigurationHelper clusterConfigurationHelper;

	private CCContext ctx;

	public DiscoverSecureGatewaysAction(CCContext ctx, ClusterConfigurationHelper clusterConfigurationDelegate) {
		super(ctx, ctx.getResourceBundle().getString("btn_discover_secure_gateways"));
		this.ctx = ctx;
		this.clusterConfigurationHelper = clusterConfigurationDelegate;
	}

	protected String getStatusMessage() {
		return this.ctx.getResourceBundle().getString("stm_discover_secure_gateways");
	}

	/**
	 * Any exception from the posted task is printed and swallowed, so execute returns null whether
	 * or not discovery succeeded.
	 */
	protected Object execute() {
			try {
				Worker.post(new Task() {
					public Object run() throws Exception {
						clusterConfigurationHelper.discoverAllSecureGateways();
						return null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;			
	}
	
    public boolean shouldDisplayMessage() {
        return false;
    }

}
