/*
 * Group manager dialog for devices. Its constructor sets a localized title and writes a
 * DEVICEGROUP_MANAGER_INVOKED audit-trail entry each time a dialog is built. It overrides the base
 * factory methods to supply the device versions of the main pane and menu, and gives a short name
 * from the resource bundle.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerDialog;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMainPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMenu;

/**
 * Device group manager dialog
 */
public class DeviceGroupManagerDialog extends GroupManagerDialog {
        
    /**
     * A constructor that binds current dialog to our main application
     */     
    public DeviceGroupManagerDialog(CCContext ctx) {
        super(ctx);
        // The title uses the dialog key, which is separate from the short name key used by
        // getShortName.
        this.setTitle(ctx.getResourceBundle().getString("dlg_device_group_manager"));
        
        // Log this event
        ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.DEVICEGROUP_MANAGER_INVOKED, null);
    }

	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerDialog#createMainPane(CCContext, GroupManagerContext)
	 */
	@Override
	protected GroupManagerMainPane createMainPane(CCContext ctx, GroupManagerContext groupContext) {
		// Each call builds a new device main pane bound to the given contexts.
		return new DeviceGroupManagerMainPane(ctx, groupContext);
	}

	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerDialog#createMenu(CCContext, GroupManagerContext)
	 */
	@Override
	protected GroupManagerMenu createMenu(CCContext ctx, GroupManagerContext groupContext) {
		// Each call builds a new device menu bound to the given contexts.
		return new DeviceGroupManagerMenu(ctx, groupContext);
	}

	/**
	 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerDialog#getShortName()
	 */
	@Override
	public String getShortName() {
		// The short name is read from the bundle on each call.
		return ctx.getResourceBundle().getString("main_device_groups_short");
	}
}
