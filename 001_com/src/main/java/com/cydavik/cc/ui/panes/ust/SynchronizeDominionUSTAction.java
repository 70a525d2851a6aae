/*
 * After the user confirms, synchronizes every user station listed in the configuration cache one
 * at a time and shows a live results log in the dialog's main pane. The main pane is cleared
 * first, then replaced by a header with a close action above a results pane. For each station the
 * name is written, the sync call is made and a coloured success or error line follows, with a
 * redraw after each write. Afterwards the cache is reset to force a reload, and a final line gives
 * the overall outcome.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.BaseHeaderPane;
import com.cydavik.cc.ui.panes.common.CCResultsPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class SynchronizeDominionUSTAction extends ConfigureDominionUSTDialog.DominionUSTDialogAction {

    /**
     * Constructor
     * @param ctx
     * @param usContext
     * @param name
     */
    public SynchronizeDominionUSTAction(CCContext ctx, 
            ConfigureDominionUSTContext usContext, String name) {
        super(ctx, usContext, name);
    }

    /**
     * Put please wait status message on status bar
     */
    @Override
    protected String getStatusMessage() {
        return ctx.getResourceBundle().getString("stm_please_wait");
    }
    
    /**
     * Make synchronize call
     * @return result of the operation.
     */
    @Override
    protected Object execute() {
        // The main pane is cleared before the confirmation dialog, so choosing "no" leaves it
        // empty.
        usContext.getOptionComponent().updateMainPane(null, false);
        
        if (query("msg_confirm_synchronize_ust", "hdr_confirm_synchronize_ust")) {
            JPanel status = new JPanel(new GridBagLayout());
            String title = ctx.getResourceBundle().getMessage("title_synchronization_status", 
                    new String[] {ctx.getResourceBundle().getString("main_ust_short")});
            BaseHeaderPane header = new BaseHeaderPane(ctx, title, null, true);
            header.setCloseButtonAction(new ConfigureDominionUSTMenu.ClosePaneAction(usContext));
            status.add(header, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 0, 0), 0, 0));
            
            CCResultsPane results = new CCResultsPane(ctx, "");
            status.add(results, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH,
                    new Insets(0, 0, 0, 0), 0, 0));
            
            usContext.getOptionComponent().updateMainPane(status);
            
            // Stays true only if every sync call succeeds; one failure switches the final line to
            // the failure message. With no stations in the cache the loop does not run and success
            // is reported.
            boolean success = true;
            for (AppliancePK pk : ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().getAppliancePKs()) {
                CCResultsPane.CCResultsColour colour = CCResultsPane.CCResultsColour.BLACK;
                // Default text and colour for this station, replaced only when the sync call
                // fails.
                String result = ctx.getResourceBundle().getString("msg_success");
                
                //append device name and ":"
                results.addText(ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache()
                        .getClientByPK(pk).getName()+": ");
                // Redrawing after the name shows which station is being processed before the sync
                // call runs.
                results.redisplayText();

                //perform synchronization and get results
                if (!ctx.getAccess().getApplianceAccess().syncAppliance(pk)) {
                    success = false;
                    // Uses the backend's last error message, falling back to the generic error
                    // text when there is none.
                    result = ctx.getAccess().getLastErrorMessage();
                    if (result == null) {
                        result = ctx.getResourceBundle().getString("msg_error");
                    }
                    colour = CCResultsPane.CCResultsColour.RED;
                }
                
                //display operation result
                results.addTextLineColoured(result, colour, false);
                results.redisplayText();
            }
            
            //reset cache in order to force data reload
            ctx.getDevicesPortsCache().getDominionUSTConfigurationsCache().reset();

            //add final line
            results.addTextLineColoured(
                    ctx.getResourceBundle().getString(success? "ssm_synchronization_completed_successfully":
                        "ssm_synchronization_failed"),
                    CCResultsPane.CCResultsColour.BLACK, true);
            results.redisplayText();
        }// else nothing, "no" was clicked
        
        // Always returns null; the outcome is reported in the results pane, not through the return
        // value.
        return null;
    }

}
