/*
 * Cancel button action for the cluster setup pane. Running it only repeats the inherited execute,
 * which fires clusterConfigurationChanged on the helper, and then returns null. Its validate keeps
 * the button disabled unless three things hold: the shared StateController reports a pending save,
 * no backup is joining the primary, and both the primary and backup cluster infos are present.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;
import com.cydavik.cc.ui.utils.validation.StateController;

public class CancelClusterGuiChangesAction extends
		FireClusterConfigurationChangedAction implements DisableComponentValidator {
	private StateController stateController;

	public CancelClusterGuiChangesAction(CCContext ctx,
			ClusterConfigurationHelper clusterConfigurationHelper, StateController stateController) {
		super(ctx, ctx.getResourceBundle().getString("btn_cancel"),
				clusterConfigurationHelper);
		this.stateController = stateController;
	}
	
	@Override
	protected Object execute() {
		super.execute();
		
		return null;
	}
	
	@Override
	public boolean shouldDisplayMessage() {
		return false;
	}

	@Override
	public String validate() {
		
		// Button awareness is switched on just for this one isSaveRequired query and reset right
		// after it, so the shared controller is left as it was for other callers.
		stateController.setButtonAware(true);
		boolean boolIsSaveRequired = stateController.isSaveRequired();
		stateController.setButtonAware(false);
		
		
		if(!boolIsSaveRequired) {
			return "Disabled until a change has been made";
		}
	
		if(clusterConfigurationHelper.isClusterSubmodePrimaryWithJoiningBackup()) {

			return "Disabled until a change has been made";
		}
	
		if(clusterConfigurationHelper.getClusterInfoPrimaryNode() == null || clusterConfigurationHelper.getClusterInfoBackupNode() == null) {
			return "Disabled until a change has been made";
		}
			
		return null;
	}	

	
	@Override
	public boolean shouldDisableComponentOnError() {
		return true;
	}	
}
