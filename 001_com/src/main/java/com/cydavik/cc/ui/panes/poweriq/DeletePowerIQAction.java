/*
 * Progress action that deletes the Power IQ appliance shown in a configure pane after the user
 * confirms. The pane is locked before the run and unlocked after it. execute asks yes or no,
 * deletes by primary key, closes the add or edit window and reloads the Power IQ cache.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import javax.swing.JOptionPane;

public class DeletePowerIQAction extends CCProgressAction {

    private CCContext ctx;
	private ConfigurePowerIQMainPane pane;
    
    public DeletePowerIQAction(CCContext context, ConfigurePowerIQMainPane pane, String name) {
        // The superclass receives the pane's own context, while lookups in this class use the
        // context passed in.
        super(pane.ctx, name);
        this.ctx = context;
        this.pane = pane;
    }

    @Override
    protected String getStatusMessage() {
        return ctx.getResourceBundle().getString("stm_deleting_poweriq");
    }

    @Override
    protected void preExecute() {
        // Locking comes before the superclass step and unlocking after it, so the pane stays
        // locked for the whole progress run.
        pane.lockUI();
        super.preExecute();
    }

    @Override
    protected void postExecute(Object obj, String status, boolean keepPreviousStatusBarMessage) {
        super.postExecute(obj, status, keepPreviousStatusBarMessage);
        pane.unlockUI();
    }
    
    @Override
    protected Object execute() {
        int result = GUIUtils.showDialog(
                ctx.getResourceBundle().getString("msg_confirm_delete_poweriq"),
                ctx.getResourceBundle().getMessage("hdr_confirm_delete_ws_client", new Object[]{pane.powerIQ.getName()}),
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION,
                ctx, pane);
        // Boolean.FALSE is returned only when the appliance access reports the delete failed. A No
        // answer and a successful delete both return null.
        if ( result == JOptionPane.YES_OPTION ) {
            boolean deleted = ctx.getAccess().getApplianceAccess().deleteAppliance((AppliancePK)pane.powerIQ.getPrimaryKey());
            if( !deleted ) {
                return Boolean.FALSE;
            }
            else {
                // The pane type decides which window to destroy: an edit pane closes
                // EditPowerIQDialog, and any other pane closes AddPowerIQDialog.
                if(pane instanceof EditPowerIQMainPane) {
                    ctx.getWindowsManager().destroyWindow(EditPowerIQDialog.class);
                }
                else {
                    ctx.getWindowsManager().destroyWindow(AddPowerIQDialog.class);
                }

                //Reload all power IQ appliances in cache
                ctx.getDevicesPortsCache().getPowerIQConfigurationsCache().clear();
                // init follows clear so the cache is refilled rather than left empty.
                // PowerIQConfigurationsMenuProducer builds its entries from this cache.
                ctx.getDevicesPortsCache().getPowerIQConfigurationsCache().init();
            }
        }
        
        return null;
    }
}
