package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMainPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerToolbar;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerTreePane;

/**
 * High level group pane that handles device group manager screen
 */
public class DeviceGroupManagerMainPane extends GroupManagerMainPane {

    /**
     * Creates device group pane
     * @param ctx - A reference to the current context
     * @param groupContext - A context that we are running  
     */    
    public DeviceGroupManagerMainPane(CCContext ctx, GroupManagerContext groupContext) {
        super(ctx, groupContext);        
    }		
	
	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMainPane#getGroupManagerTreePane(CCContext, GroupManagerContext)
	 */
	@Override
	protected GroupManagerTreePane getGroupManagerTreePane(CCContext ctx, GroupManagerContext groupContext) {
		// Supplies the device tree pane in place of the generic one.
		return new DeviceGroupManagerTreePane(ctx, groupContext);
	}

	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMainPane#getTitle()
	 */
	@Override
	protected  String getTitle() {
		 return  ctx.getResourceBundle().getString("main_device_groups");
	}

	/**
	 * 
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMainPane#getToolbar(CCContext, GroupManagerContext)
	 */
	@Override
	protected GroupManagerToolbar getToolbar(CCContext ctx, GroupManagerContext groupContext) {
		// Supplies the device toolbar, whose commands match this menu's add, refresh and print.
		return new DeviceGroupManagerToolbar(ctx, groupContext);
	}
	
	/**
	 * Passes the flag straight to the status bar, which decides whether the previous message
	 * stays.
	 */
	@Override
	public void stopProgressing(boolean keepPreviosMessage) {
		statusBar.stopProgressing(keepPreviosMessage);
	}
	
}
