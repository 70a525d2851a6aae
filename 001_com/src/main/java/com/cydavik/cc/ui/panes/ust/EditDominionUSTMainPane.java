package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.bl.objects.persistable.appliance.DominionUST;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

/**
 * Main pane showing editable Edit devices 
 * panel content.
 */
public class EditDominionUSTMainPane extends ConfigureDominionUSTMainPane {
    //last committed data
    private DominionUST lastSavedUserStation = new DominionUST();
    
    /**
     * Constructor
     * @param ctx
     * @param usContext
     * @param us
     */
    public EditDominionUSTMainPane(CCContext ctx, ConfigureDominionUSTContext usContext,
            DominionUST us) {
        super(ctx, usContext, us);
        // Keeps a separate copy of the loaded values, so later edits to the shown station do not
        // change this baseline.
        lastSavedUserStation.copyValuesFrom(us, true);
    }
    
    /**
     * Gets the OK action to be performed when
     * the OK button is pressed.
     * @param name
     * @return
     */
    @Override
    protected CCProgressAction getOKAction(String name) {
        return new UpdateDominionUSTAction(name);
    }

    /**
     * Return this pane title
     * @return
     */
    @Override
    protected String getTitle() {
        return ctx.getResourceBundle().getMessage("ttl_edit_web_services_client", 
                new Object[] { userStation.getName() } );
    }
    
    ///////////////////////////////////////////////////////////////////////////////////////
    //                            inner classes                                          //
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * update selected appliance
     */
    private class UpdateDominionUSTAction extends ConfigureDominionUSTAction {

        /**
         * Constructor
         * @param name
         */
        public UpdateDominionUSTAction(String name) {
            super(name);
        }        
        
        /** 
         * Put Editing status message on status bar
         */
        @Override
        protected String getStatusMessage() {
            return ctx.getResourceBundle().getString("stm_edit_device");
        }
        
        /**
         * Make ctx.getAccess() call to update the appliance.
         * @return result of the operation
         */
        @Override
        protected Object execute() {
        	// Replaces the shown station with the values currently in the form before comparing.
        	userStation = getDominionUSTData();

        	//if nothing changed, nothing to do
            if (userStation.equals(lastSavedUserStation)) return null;
            
            // The edited address goes into the new-address field while the current address is
            // restored from the saved copy, so the update call receives both the old and the new
            // address.
            userStation.setNewIPAddress(userStation.getIpAddress());
            userStation.setIpAddress(lastSavedUserStation.getIpAddress());
            
        	//try update the UST in the database 
            boolean succ = ctx.getAccess().getApplianceAccess().editAppliance(
        			userStation, null, null, null);
                        
        	//on failure, return front end error: if ctx.getAccess() error message 
            // will be returned, the success message will be overwritten in the status pane   
            if (!succ) {
                // A front end error is returned instead of the access layer message, so the
                // success text already in the status pane is not overwritten.
                return Boolean.FALSE;
            }
            
            //put success message in status pane
            onSuccess(userStation.getName(), "ssm_edit_appliance");
            
            // Logged only after a successful update; an unchanged station returns early and is
            // neither logged nor reported.
            ctx.getLog().logExec("logx_update_device", new Object[] { userStation.getName() });
                      
            return null;
        }

    }	
}
