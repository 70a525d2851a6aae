/*
 * Looks up one node at the backup address typed into the standalone view. validate rejects an
 * empty or invalid address. execute passes the address to the helper's discoverSinlgeSecureGateway
 * and then announces the resulting ClusterInfo through fireSecureGatewayDiscovered. preExecute,
 * execute and validate each read the text field afresh rather than sharing one value.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterInfo;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;
import com.cydavik.cc.ui.utils.validation.Validator;

public class DiscoverSingleSecureGatewayAction extends CCProgressAction implements Validator, DisableComponentValidator {
	private CCResourceBundle resource;
	private ClusterConfigurationHelper clusterConfigurationHelper; 
	
	public DiscoverSingleSecureGatewayAction(CCContext ctx, ClusterConfigurationHelper clusterConfigurationHelper) {
		super(ctx, ctx.getResourceBundle().getString("btn_check_backup_cluster"));
		this.clusterConfigurationHelper = clusterConfigurationHelper;
		resource = ctx.getResourceBundle();
	}
		
    @Override
    protected String getStatusMessage() {
           return resource.getString("stm_discover_single_command_center");
    }
    
    @Override
    protected void preExecute() {
            String strIpHostname = clusterConfigurationHelper.getViewStandaloneCluster().getTfBackupNodeIpHostname().getText();
            
            // An empty field returns before super.preExecute, so the inherited pre-execution step
            // is skipped when there is nothing to discover.
            if (strIpHostname == null || strIpHostname.equals("")) {
                    return;
            }

            super.preExecute();
    }

    @Override
    protected Object execute() {
            String strIpHostname = clusterConfigurationHelper.getViewStandaloneCluster().getTfBackupNodeIpHostname().getText();
            
            // This is the same empty check as in preExecute, applied to the field's current text;
            // nothing is discovered and null is returned.
            if (strIpHostname == null || strIpHostname.equals("")) {
                    return null;
            }
            
            ClusterInfo clusterInfoDiscoveredNode = clusterConfigurationHelper.discoverSinlgeSecureGateway(strIpHostname);
            
            // The discovered info is fired as is, with no null check here, so listeners receive
            // whatever the lookup returned.
            clusterConfigurationHelper.fireSecureGatewayDiscovered(clusterInfoDiscoveredNode);

            return null;
    }
       

	@Override
	public boolean shouldDisplayMessage() {
		return false;
	}


	@Override
	public String validate() {
                String strBackupNodeIpHostname = clusterConfigurationHelper.getViewStandaloneCluster().getTfBackupNodeIpHostname().getText();
                
                // A null or zero-length address fails before isAddressValid is called with its
                // fixed flags. Any failure returns the message and, with
                // shouldDisableComponentOnError, disables the action.
                if (strBackupNodeIpHostname == null || strBackupNodeIpHostname.length() == 0 || 
                    !ValidationUtils.isAddressValid(strBackupNodeIpHostname, false, false, false, true, false, false)) {
                	return resource.getString("dem_incorect_cc_address");
                }
                
                return null;
	}
	
	@Override
	public boolean shouldDisableComponentOnError() {	
		return true;
	}

}
