package com.cydavik.cc.ui.panes.associations.groupmanager.devices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMenu;
import com.cydavik.cc.ui.panes.associations.groupmanager.RefreshAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Menu of the device group manager
 */
public class DeviceGroupManagerMenu extends GroupManagerMenu {

	/**
	 * Constructor
	 * @param ctx - A reference to the current context
	 * @param groupContext - A context that we are running
	 */
	public DeviceGroupManagerMenu(CCContext ctx, GroupManagerContext groupContext)
	{
        super(ctx, groupContext);
    }

	/*
	 * Action performed handles the commands of the menu items.
	 */
    public void actionPerformed(ActionEvent e) {
        // The GUI state check can veto any command, and then nothing below runs.
        if (!this.updateGUIStateChanges(e)) {
            return;
        }

        String cmd = e.getActionCommand();
        if (cmd.equals("CMD_CLOSE")){
        	// The menu closes with CMD_CLOSE, while the toolbar uses CMD_EXIT, and both destroy
        	// the same dialog class.
        	ctx.getWindowsManager().destroyWindow(DeviceGroupManagerDialog.class);
        } else if (cmd.equals("CMD_ADD")){
			GroupManagerHeavyAction action = new ShowAddDeviceGroupPaneHeavyAction(ctx, groupContext);
			action.invokeAction();
		} else if (cmd.equals("CMD_DELETE")){
			GroupManagerHeavyAction action = new ShowDeleteDeviceGroupPaneHeavyAction(ctx, groupContext);
			action.invokeAction();
		} else if (cmd.equals("CMD_PRINT")) {
			groupContext.print();
		} else if(cmd.equals("CMD_REFRESH")){
			// same behavior as the device group manager toolbar
			Action refreshAction = new RefreshAction(ctx, groupContext);
			// A fresh RefreshAction is created per click and run right away with this event.
			refreshAction.actionPerformed(e);
		} else if (cmd.equals("CMD_ABOUT")) {
			String values = ctx.getServerVersion();
			// The about box appears only when a server version is known. Otherwise the command
			// does nothing.
			if (values != null) {
				JOptionPane.showMessageDialog(this.getTopLevelAncestor(),
								resource.getString("msg_about")
									+ values,
								resource.getString("mi_about"),
								JOptionPane.PLAIN_MESSAGE,
								ctx.getImageIcon("cydavikLogo.gif"));
			}
		}	
    }
}
