/*
 * Deletes the active cluster after a warning confirmation that a cluster change requires a
 * restart, delegating the work to the helper's deleteCluster and returning its result. validate
 * blocks the action while a backup is joining the primary, or while the login session has a
 * RebuildClusterCommand scheduled as its change-mode command.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.Validator;

import javax.swing.JOptionPane;

/**
 * Presents a progress action that deletes the active CommandCenter cluster.
 *
 */
public class DeleteClusterAction extends CCProgressAction implements Validator {
	private ClusterConfigurationHelper clusterConfigurationHelper;
	private CCResourceBundle resource;
	
	public DeleteClusterAction(CCContext ctx, ClusterConfigurationHelper clusterConfigurationHelper) {
		super(ctx, "Delete Cluster");
		this.clusterConfigurationHelper = clusterConfigurationHelper;
		this.resource = ctx.getResourceBundle();
	}

	@Override
	protected Object execute() {
		
		int result = JOptionPane.showConfirmDialog(
				ctx.getOptionComponent(),
				resource.getString("msg_change_cluster_requires_restart"), 
				resource.getString("msg_change_cluster_title"),
				JOptionPane.YES_NO_OPTION, 
				JOptionPane.WARNING_MESSAGE);
		// Any answer other than Yes, including closing the dialog, leaves the cluster untouched
		// and returns null.
		if (result != JOptionPane.YES_OPTION) return null;
		
		return clusterConfigurationHelper.deleteCluster();
	}

	@Override
	protected String getStatusMessage() {
		return ctx.getResourceBundle().getString("stm_remove_cluster");
	}

    @Override
    public boolean shouldDisplayMessage() {
        return false;
    }
	

	@Override
	public String validate() {
		
		ChangeCCModeCommand changeCCModeCommand = ctx.getAccess().getLoginSession().getScheduledChangeModeCommand();
		
		// instanceof is false for null, so having no scheduled command never blocks deletion; only
		// a scheduled rebuild does.
		boolean boolShouldDisable = changeCCModeCommand instanceof RebuildClusterCommand;	
		
		if(clusterConfigurationHelper.isClusterSubmodePrimaryWithJoiningBackup() || boolShouldDisable) {

			return "Cluster cannot be deleted while a backup node is joining a primary node.";
		}
			
		return null;
	}
}
