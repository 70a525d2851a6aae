package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main pane showing the selection and restore of 
 * a dominion configuration backup file.
 */
public class RestoreDominionUSTMainPane extends DominionUSTMainPane implements ListSelectionListener {
    protected RestoreDominionUSTPane restorePane;
    
    /**
     * Constructor
     * @param ctx
     * @param usContext
     * @param us
     */
    public RestoreDominionUSTMainPane(CCContext ctx, ConfigureDominionUSTContext usContext, 
            DominionUST us) {
        super(ctx, usContext, us);
        
        // The restore pane is built during the super constructor, so it exists here; OK starts
        // enabled only if a backup is already selected.
        btnOK.setEnabled(restorePane.getSelectedBackup() != null);
    }
    
    /**
     * Create the view component of the main pane
     */
    @Override
    protected JPanel createComponentsPane() {
        RestoreDominionUSTPane.CallBack cb = new RestoreDominionUSTPane.CallBack() {
            public void begin() { };
            public void end() { };
            // A failed listing clears the main pane, so the restore view is removed.
            public void failure() { usContext.getOptionComponent().updateMainPane(null); }
        };
        // Passing this pane as the selection listener keeps the OK button in step with the table
        // selection.
        restorePane = new RestoreDominionUSTPane(ctx, usContext.getOptionComponent(), this, true, cb);
        restorePane.setDevice(userStation, null);
        return restorePane;
    }
    
    /**
     * Gets the OK action to be performed when
     * the OK button is pressed.
     * @param name
     * @return
     */
    @Override
    protected CCProgressAction getOKAction(String name) {
        return new RestoreDominionUSTAction(name);
    }

    /**
     * Return this pane title
     * @return
     */
    @Override
    protected String getTitle() {
        return ctx.getResourceBundle().getString("main_device_restore_configuration");
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    //                            inner classes                                          //
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * Restore the appliance configuration.
     */
    private class RestoreDominionUSTAction extends DominionUSTAction {

        /**
         * Constructor
         * @param name
         */
        public RestoreDominionUSTAction(String name) {
            super(name);
        }
        
        /**
         * Put restore status message on status bar
         */
        @Override
        protected String getStatusMessage() {
            return ctx.getResourceBundle().getString("stm_restore_device");
        }
        
        /**
         * Make ctx.getAccess() call to restore the selected backup on the appliance.
         * @return result of the operation
         */
        @Override
        protected Object execute() {
            // Cancelling the confirmation ends the action with no error and no call to the
            // appliance.
            if (!query("msg_reset", "msg_restore_cont")) return null;
            
            AppliancePK pk = (AppliancePK) userStation.getPrimaryKey();
            //get name before database update, else the name after update is returned
            String name = userStation.getName(); 
        	// The selected backup goes to the restore call as an option map holding its id and
        	// name.
        	boolean succ = ctx.getAccess().getApplianceBackupAccess()
        		.restoreConfiguration(pk, null, restorePane.getSelectedBackupOptions());
        	
        	if (succ) {
                ctx.getLog().logExec("logx_restore_device_configuration", 
                        new Object[] { name });
                // The message says the restore was initiated, since the call only starts it.
                onSuccess(name, "ssm_restore_config_initiated");
        	} else {
            	//on failure, return front end error
        		return Boolean.FALSE;
        	}
        	
        	return null;
        }
    }

    /**
     * Respond to selection of another backup file to restore from
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Selection events can arrive while the pane is still being built, before the OK button
        // exists.
        if (btnOK != null) {
            btnOK.setEnabled(!((ListSelectionModel) e.getSource()).isSelectionEmpty());
        }
    }
}
