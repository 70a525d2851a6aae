/*
 * Rebuilds the cluster from the configured-cluster view once the backup node is waiting. validate
 * decides readiness from the helper's primary and backup ClusterInfo and from the session's
 * scheduled change-mode command. execute then asks for confirmation and returns the helper's
 * rebuildCluster result, or null when the user declines.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterInfo;
import com.cydavik.cc.ui.panes.setup.clustering.views.ConfiguredClusterView;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;
import com.cydavik.cc.ui.utils.validation.Validator;

import javax.swing.JOptionPane;

public class RebuildClusterAction extends CCProgressAction implements Validator, DisableComponentValidator {
    private static final long serialVersionUID = 3355975670840376670L;

    private ClusterConfigurationHelper clusterConfigurationHelper;
    private CCResourceBundle resource;
    private ConfiguredClusterView viewCluster;

    public RebuildClusterAction(CCContext ctx, ClusterConfigurationHelper clusterConfigurationHelper) {
        super(ctx, "Rebuild Now");

        this.resource = ctx.getResourceBundle();

        this.clusterConfigurationHelper = clusterConfigurationHelper;

        viewCluster = clusterConfigurationHelper.getViewConfiguredCluster();
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_rebuild_cluster");
    }

    @Override
    protected Object execute() {

        // Show a confirm dialog to the user.
        boolean creationAccepted = JOptionPane.showConfirmDialog(
                ctx.getOptionComponent(),
                resource.getString("msg_rebuild_cluster_question"),
                resource.getString("msg_question"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

        // Only Yes rebuilds; any other answer leaves the cluster alone and yields null.
        if (creationAccepted) {
            return clusterConfigurationHelper.rebuildCluster();
        }

        return null;
    }

    @Override
    public boolean shouldDisplayMessage() {
        return false;
    }

    @Override
    public String validate() {
        ClusterInfo clusterInfoPrimaryNode = clusterConfigurationHelper.getClusterInfoPrimaryNode();
        ClusterInfo clusterInfoBackupNode = clusterConfigurationHelper.getClusterInfoBackupNode();

        ChangeCCModeCommand changeCCModeCommand = ctx.getAccess().getLoginSession().getScheduledChangeModeCommand();
        // A RebuildClusterCommand that is already scheduled disables a second rebuild; a null
        // command is not an instance, so it does not.
        boolean boolShouldDisable = changeCCModeCommand instanceof RebuildClusterCommand;

        // Missing node info is treated like a node that is not yet waiting and gets the same
        // message; this check also guards the getter calls below against null.
        if (clusterInfoBackupNode == null || clusterInfoPrimaryNode == null || boolShouldDisable) {
            return "Disabled until backup node is in waiting mode";
        }

        String strPrimaryNodeSubMode = clusterInfoPrimaryNode.getClusterSubMode();
        String strBackupNodeMode = clusterInfoBackupNode.getCcMode();

        // The constants sit on the left of equals, so a null mode or submode cannot throw. A null
        // backup mode counts as not waiting and disables the action, while a null primary submode
        // is not the joining submode and passes. For example, a backup in CLUSTER_MODE_WAITING
        // with a primary submode of CLUSTER_SUBMODE_PRIMARY_WITH_BACKUP enables the action.
        if (!"CLUSTER_MODE_WAITING".equals(strBackupNodeMode) ||
            "CLUSTER_SUBMODE_PRIMARY_WITH_JOINING_BACKUP".equals(strPrimaryNodeSubMode))
        {
            return "Disabled until backup node is in waiting mode";
        }

        return null;
    }

    @Override
    public boolean shouldDisableComponentOnError() {
        return true;
    }
}
