/*
 * Creates a new cluster from the standalone view. validate checks the view's fields on every
 * change and returns the first failing message, which together with shouldDisableComponentOnError
 * keeps the action disabled. Once validate returns null, execute checks the network mode, asks for
 * confirmation and hands off to the helper's createCluster. The view is fetched from the helper
 * once in the constructor, so the helper must already hold its standalone view when this action is
 * built.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.util.IPv6Utils;
import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.panes.setup.clustering.views.StandaloneClusterView;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;
import com.cydavik.cc.ui.utils.validation.Validator;

import javax.swing.JOptionPane;

/**
 * A progress action that creates a new cluster
 *
 */
public class CreateClusterAction extends CCProgressAction implements Validator, DisableComponentValidator {
	private static final long serialVersionUID = 20081006L;
	
	private ClusterConfigurationHelper clusterConfigurationHelper;
	private CCResourceBundle resource;
	private StandaloneClusterView viewStandalone;
	

	public CreateClusterAction(CCContext ctx, ClusterConfigurationHelper clusterConfigurationHelper) {
		super(ctx, "Create Cluster");
		
		this.resource = ctx.getResourceBundle();
		
		setName(resource.getString("lbl_create_cluster"));
		
		this.clusterConfigurationHelper = clusterConfigurationHelper;
		
		viewStandalone = clusterConfigurationHelper.getViewStandaloneCluster();
	}
	
	protected String getStatusMessage() {
		return resource.getString("stm_create_cluster");
	}

	@Override
	protected Object execute() {
		NetworkConfiguration networkConfiguration = ctx.getAccess().getConfigurationAccess().getNetworkConfiguration();
		
		// A dual-mode network stops creation before any dialog appears: the message string becomes
		// the result of execute instead of a cluster result.
		if (networkConfiguration.getMode().equals("dual")) {
			return resource.getString("msg_network_should_be_in_primary_mode");
		}
		
		// Show a confirm dialog to the user.
		boolean creationAccepted = JOptionPane.showConfirmDialog(
				ctx.getOptionComponent(),
				resource.getString("msg_create_primary_node_question"),
				resource.getString("msg_info"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

		// Only an explicit Yes proceeds; No or closing the dialog returns null and nothing is
		// created.
		if (creationAccepted) {
			return clusterConfigurationHelper.createCluster();
		}
		else {
			return null;
		}
	}
	
    @Override
    public boolean shouldDisplayMessage() {
        return true;
    }
    
	@Override
	public String validate() {
		String strClusterName = viewStandalone.getTfClusterName().getText();
		String strPrimaryNodeFirmwareVersion = viewStandalone.getTfPrimaryNodeFirmwareVersion().getText();
		String strPrimaryNodeHardwareModel = viewStandalone.getTfPrimaryNodeHardwareModel().getText();
		String strBackupNodeIpHostname = viewStandalone.getTfBackupNodeIpHostname().getText();
		String strBackupNodeFirmwareVersion = viewStandalone.getTfBackupNodeFirmwareVersion().getText();
		String strBackupNodeHardwareModel = viewStandalone.getTfBackupNodeHardwareModel().getText();
		String strBackupNodeUsername = viewStandalone.getTfBackupNodeUsername().getText();
		char[] chArrBackupNodePassword = viewStandalone.getPfBackupNodePassword().getPassword();
		
		// Check for empty values and value formats we know in advance. By providing
		// and error message the checks are done on every element change and not only
		// on submit buttons and the user can see reason for disabling the submit 
		// button.
		if (!strClusterName.matches("[.\\w]+")) {
			// The pattern must match the whole name as one or more letters, digits, underscores or
			// dots. So "cc_1.a" passes, while an empty name or "my cluster" (which has a space) is
			// rejected.
			return resource.getString("msg_cluster_name_invalid");
		}
		
		// The checks run in order. A blank value fails first. Any IPv6 address is then refused
		// outright. Whatever remains must pass validateAddress, which is given whether a DNS
		// server is present.
		if (strBackupNodeIpHostname.trim().equals("") || // empty string
			IPv6Utils.isValidIPV6Address(strBackupNodeIpHostname) || // ipv6
			!ValidationUtils.validateAddress(strBackupNodeIpHostname, clusterConfigurationHelper.isDnsServerPresent())) { // invalid ipv4 address
			return resource.getString("msg_err_invalid_backup_node_ip_address");
		}
		
		// Both the firmware version and the hardware model must match the primary's exactly, case
		// included, because plain String.equals is used.
		if (!strPrimaryNodeFirmwareVersion.equals(strBackupNodeFirmwareVersion) ||
			!strPrimaryNodeHardwareModel.equals(strBackupNodeHardwareModel)) {
			return resource.getString("msg_cluster_node_firmware_or_hardware_invalid");
		}
	
		// A user name of only whitespace fails because the length is taken after trim; the
		// password only needs at least one character.
		if (strBackupNodeUsername == null || strBackupNodeUsername.trim().length() < 1) {
			return resource.getString("msg_err_cluster_invalid_user");
		}
		
		if (chArrBackupNodePassword == null || chArrBackupNodePassword.length < 1) {
			return resource.getString("msg_err_cluster_invalid_password");
		}
		
		return null;
	}
	
	@Override
	public boolean shouldDisableComponentOnError() {
		return true;
	}
}
