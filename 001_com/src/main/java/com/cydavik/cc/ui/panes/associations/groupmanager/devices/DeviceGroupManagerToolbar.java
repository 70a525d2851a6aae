/*
 * Toolbar for the device group manager that routes button commands. Add opens the add-group pane
 * through a heavy action, and refresh runs a RefreshAction. Exit destroys the
 * DeviceGroupManagerDialog window, and print delegates to the group context. Any other command is
 * ignored.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerToolbar;
import com.cydavik.cc.ui.panes.associations.groupmanager.RefreshAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class DeviceGroupManagerToolbar extends GroupManagerToolbar {

	public DeviceGroupManagerToolbar(CCContext ctx, GroupManagerContext groupManagerContext){
		super(ctx, groupManagerContext);
	}

	/**
		 * @see com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerToolbar#actionPerformed(ActionEvent)
		 */
	public void actionPerformed(ActionEvent e) {

		String actionCommand = e.getActionCommand();

		// When updateGUIStateChanges returns false, no command runs.
		if (!updateGUIStateChanges(e)) {
			return;
		}

		if ("CMD_ADD".equals(actionCommand)) {
			GroupManagerHeavyAction action = new ShowAddDeviceGroupPaneHeavyAction(ctx, groupManagerContext);
			action.invokeAction();
		} else if ("CMD_REFRESH".equals(actionCommand)) {
			// A new RefreshAction is built on each click and run at once with the same event.
			Action refreshAction = new RefreshAction(ctx, groupManagerContext);
			refreshAction.actionPerformed(e);
		} else if ("CMD_EXIT".equals(actionCommand)) {
			ctx.getWindowsManager().destroyWindow(DeviceGroupManagerDialog.class);
		} else if ("CMD_PRINT".equals(actionCommand)) { 
			groupManagerContext.print();
		}
	}

}
