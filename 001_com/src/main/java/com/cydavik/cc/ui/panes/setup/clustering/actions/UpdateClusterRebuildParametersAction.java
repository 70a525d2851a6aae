/*
 * Checks and saves the cluster rebuild time window as a progress action. validate() first rejects
 * a window whose start and end fall on the same hour and minute, and in that case sets a flag that
 * shouldDisplayMessage() reports. Otherwise it clears the flag and returns null only when no
 * rebuild is scheduled, no backup node is joining, and the state controller says a save is needed.
 * execute() delegates to the helper, and postExecute shows a status line when its result object is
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
import com.cydavik.cc.ui.utils.validation.StateController;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.util.Date;

/**
 * Action to call the helper to update the cluster rebuild parameters.
 */
public class UpdateClusterRebuildParametersAction extends CCProgressAction implements Validator {
    private static final long serialVersionUID = 4521429368942699952L;

    /**
     * The view is fetched from the helper once, in the constructor, and validate() reads its
     * spinners from this instance.
     */
    private ClusterConfigurationHelper clusterConfigurationHelper;
    private CCResourceBundle resource;
    private ConfiguredClusterView viewCluster;
    private StateController stateController;

    /**
     * True only while validate() is rejecting the time window, including the exception case. It is
     * false after any later outcome.
     */
    private boolean boolShouldShowMessage;

    public UpdateClusterRebuildParametersAction(CCContext ctx,
                    ClusterConfigurationHelper clusterConfigurationHelper,
                    StateController stateController) {
        // The button text comes from the "btn_update" resource key.
        super(ctx, ctx.getResourceBundle().getString("btn_update"));

        this.resource = ctx.getResourceBundle();
        this.clusterConfigurationHelper = clusterConfigurationHelper;
        this.viewCluster = clusterConfigurationHelper.getViewConfiguredCluster();

        this.stateController = stateController;
    }

    protected String getStatusMessage() {
        return resource.getString("stm_update_cluster_settings");
    }

    public boolean shouldDisplayMessage() {
        return boolShouldShowMessage;
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#execute()
     */
    protected Object execute() {
        // The helper's result is returned unchanged, as the object that later reaches postExecute.
        return clusterConfigurationHelper.updateClusterRebuildParameters();
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.actions.CCProgressAction#postExecute(java.lang.Object)
     */
    @Override
    protected void postExecute(Object obj) {
        super.postExecute(obj);
        // Boolean.TRUE.equals tolerates a null or non-Boolean result. Only an exact true sets the
        // success status.
        if (Boolean.TRUE.equals(obj)) {
            ctx.getMainPane().setStatus(resource.getString("msg_cluster_rebuild_parameters_updated_successfully"));
        }
    }

    /* (non-Javadoc)
     * @see com.cydavik.cc.ui.utils.validation.Validator#validate()
     */
    public String validate() {
        // Set before the checks so that either return inside the try block leaves the message flag
        // on.
        boolShouldShowMessage = true;
        try {
            Date dateFromTime = (Date) viewCluster.getSpnFromTime().getValue();
            Date dateToTime = (Date) viewCluster.getSpnToTime().getValue();

            // Only hour and minute are compared, so seconds and the date part are ignored. For
            // example, 22:00 to 22:00 is rejected, while 22:00 to 06:00 passes.
            if ((dateFromTime.getHours() == dateToTime.getHours()) &&
                (dateFromTime.getMinutes() == dateToTime.getMinutes())) {
                return resource.getString("msg_cluster_rebuild_window_invalid");
            }
        }
        catch (Exception e) {
            // A spinner value that is null or not a Date throws here and is reported as the same
            // invalid window.
            return resource.getString("msg_cluster_rebuild_window_invalid");
        }

        // The remaining reasons are returned as strings but are not flagged for display.
        boolShouldShowMessage = false;

        boolean boolShouldDisable = false;
        ChangeCCModeCommand changeCCModeCommand = ctx.getAccess().getLoginSession().getScheduledChangeModeCommand();

        // A rebuild that is already scheduled as the pending mode change disables the update.
        if (changeCCModeCommand instanceof RebuildClusterCommand) {
            boolShouldDisable = true;
        }

        if (clusterConfigurationHelper.isClusterSubmodePrimaryWithJoiningBackup() == false &&
            boolShouldDisable == false) {
            // Enabled only when the state controller reports unsaved changes for the recovery
            // tab's update button.
            boolean boolUpdateEnabled = stateController.isSaveRequired(viewCluster.getBtnRecoveryTabUpdate());
            if (boolUpdateEnabled) {
                return null;
            }
            else {
                return "Disabled until a change is made";
            }
        }
        else {
            // Returned both for a joining backup node and for a scheduled rebuild, because the
            // branch covers both conditions.
            return "Cluster cannot be deleted while a backup node is joining a primary node.";
        }
    }

}
