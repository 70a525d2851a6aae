/*
 * Saves edited cluster parameters from the configured-cluster view. validate first checks the
 * name, the time interval and the failure threshold. It then blocks while a backup is joining or a
 * rebuild is scheduled, and finally enables the action only if the StateController reports a
 * pending save for the view's update button. execute returns the helper's
 * updateClusterConfigurationParameters result, and postExecute shows a success status only for
 * Boolean.TRUE.
 */
package com.cydavik.cc.ui.panes.setup.clustering.actions;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.clustering.ClusterConfigurationHelper;
import com.cydavik.cc.ui.panes.setup.clustering.views.ConfiguredClusterView;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;
import com.cydavik.cc.ui.utils.validation.DisableComponentValidator;
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

public class UpdateClusterConfigurationParametersAction extends CCProgressAction implements Validator, DisableComponentValidator {
    private static final long serialVersionUID = 4521429368942699952L;

    private ClusterConfigurationHelper clusterConfigurationHelper;
    private CCResourceBundle resource;
    private ConfiguredClusterView viewCluster;
    private StateController stateController;
    /**
     * Set by validate and read by shouldDisplayMessage, so the latter reflects the most recent
     * validate call.
     */
    private boolean boolShouldShowMessage;

    public UpdateClusterConfigurationParametersAction(CCContext ctx, ClusterConfigurationHelper clusterConfigurationHelper, StateController stateController) {
        super(ctx, ctx.getResourceBundle().getString("btn_update"));

        this.resource = ctx.getResourceBundle();

        this.clusterConfigurationHelper = clusterConfigurationHelper;

        viewCluster = clusterConfigurationHelper.getViewConfiguredCluster();
        this.stateController = stateController;
    }

    @Override
    protected String getStatusMessage() {
        return resource.getString("stm_update_cluster_settings");
    }

    @Override
    protected Object execute() {
        return clusterConfigurationHelper.updateClusterConfigurationParameters();
    }

    @Override
    protected void postExecute(Object obj) {
        super.postExecute(obj);

        // Any other result, including null or false, leaves the status untouched after the
        // inherited postExecute.
        if (Boolean.TRUE.equals(obj)) {
            ctx.getMainPane().setStatus(resource.getString("msg_cluster_configuration_parameters_updated_successfully"));
        }
    }

    @Override
    public boolean shouldDisplayMessage() {
        return boolShouldShowMessage;
    }

    @Override
    public String validate() {
        // The flag stays true while the field-format checks run, so a rejected name, interval or
        // threshold reports that its message should be displayed. It drops to false before the
        // state checks, whose messages are not to be displayed.
        boolShouldShowMessage = true;

        String strClusterName = viewCluster.getTfClusterName().getText();

        if (!strClusterName.matches("[.\\w]+")) {
            return resource.getString("msg_cluster_name_invalid");
        }

        long longTimeInterval = ((Number) viewCluster.getSpnTimeInterval().getValue()).longValue();
        // The range is inclusive: 5 and 20 pass, 4 and 21 fail. The spinner value is read as a
        // Number, so a fractional value is truncated by longValue before the check.
        if ((longTimeInterval < 5L) || (longTimeInterval > 20L)) {
            return "Time Interval must be in the range from 5 - 20";
        }

        int intFailureThreshold = ((Number) viewCluster.getSpnFailureThreshold().getValue()).intValue();
        // This range is also inclusive: 2 through 10 pass.
        if ((intFailureThreshold < 2) || (intFailureThreshold > 10)) {
            return "Failure Threshold must be in the range from 2 - 10";
        }

        boolShouldShowMessage = false;

        ChangeCCModeCommand changeCCModeCommand = ctx.getAccess().getLoginSession().getScheduledChangeModeCommand();
        boolean boolShouldDisable = changeCCModeCommand instanceof RebuildClusterCommand;

        if (clusterConfigurationHelper.isClusterSubmodePrimaryWithJoiningBackup() || boolShouldDisable) {
            return "Cluster cannot be deleted while a backup node is joining a primary node.";
        }

        // The save check is scoped to the update button, and only a pending change enables the
        // action.
        if (stateController.isSaveRequired(viewCluster.getBtnConfigurationTabUpdate())) {
            return null;
        }

        return "Disabled until some change has occurred";
    }

    @Override
    public boolean shouldDisableComponentOnError() {
        return true;
    }
}
