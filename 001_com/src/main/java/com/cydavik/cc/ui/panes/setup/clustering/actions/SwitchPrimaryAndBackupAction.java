/*
 * Swaps the roles of the primary and backup nodes in a configured cluster. validate allows this
 * only when both node infos exist, no rebuild is scheduled in the login session, and the primary
 * reports primary mode with a backup attached. execute asks through GUIUtils.showDialog with the
 * configured view and, on Yes, calls the helper's switchPrimaryAndBackup. execute returns null on
 * every path, so its result carries no outcome of the switch.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.panes.setup.clustering.views.ConfiguredClusterView;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;
import com.cydavik.cc.ui.utils.validation.Validator;

import javax.swing.JOptionPane;

public class SwitchPrimaryAndBackupAction extends CCProgressAction implements Validator, DisableComponentValidator {
    private static final long serialVersionUID = -818099683905860888L;

    private ClusterConfigurationHelper clusterConfigurationHelper;
    private CCResourceBundle resource;
    private ConfiguredClusterView viewCluster;

    public SwitchPrimaryAndBackupAction(CCContext ctx, ClusterConfigurationHelper clusterConfigurationHelper) {
        super(ctx, "Switch Primary And Backup");

        this.resource = ctx.getResourceBundle();

        this.clusterConfigurationHelper = clusterConfigurationHelper;

        viewCluster = clusterConfigurationHelper.getViewConfiguredCluster();
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_switching_primary_and_backup");
    }

    @Override
    public boolean shouldDisplayMessage() {
        return false;
    }

    @Override
    protected Object execute() {

        int result = GUIUtils.showDialog(
                resource.getString("msg_switch_primary_and_backup"),
                resource.getString("msg_switch_primary_and_backup_confirm"),
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.YES_NO_OPTION,
                ctx,
                viewCluster);

        // The dialog result is compared only with YES_OPTION, so No and closing the dialog both
        // skip the switch.
        if (result != JOptionPane.YES_OPTION) {
            return null;
        } else {
            clusterConfigurationHelper.switchPrimaryAndBackup();
        }

        return null;
    }

    @Override
    public String validate() {
        ChangeCCModeCommand changeCCModeCommand = ctx.getAccess().getLoginSession().getScheduledChangeModeCommand();
        boolean boolShouldDisable = changeCCModeCommand instanceof RebuildClusterCommand;

        // This runs first because the reads below dereference the node infos. A scheduled
        // RebuildClusterCommand also blocks the switch, while a null command does not, since
        // instanceof is false for null.
        if (clusterConfigurationHelper.getClusterInfoPrimaryNode() == null || clusterConfigurationHelper.getClusterInfoBackupNode() == null ||
            boolShouldDisable) {
            return "Cluster nodes can be switched only when the cluster mode is primary with backup";
        }

        String strPrimaryNodeClusterMode = clusterConfigurationHelper.getClusterInfoPrimaryNode().getCcMode();
        String strPrimaryNodeClusterSubMode = clusterConfigurationHelper.getClusterInfoPrimaryNode().getClusterSubMode();
        clusterConfigurationHelper.getClusterInfoBackupNode().getCcMode();

        // Both conditions must hold on the primary: mode CLUSTER_MODE_PRIMARY and submode
        // CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP. A primary whose submode is
        // CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP therefore stays disabled. Null values cannot
        // throw, because the constants call equals, and they simply fail the check.
        if (!"CLUSTER_MODE_PRIMARY".equals(strPrimaryNodeClusterMode) ||
            !"CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP".equals(strPrimaryNodeClusterSubMode)) {

            return "Cluster nodes can be switched only when the cluster mode is primary with backup";
        }

        return null;
    }

    @Override
    public boolean shouldDisableComponentOnError() {
        return true;
    }
}
