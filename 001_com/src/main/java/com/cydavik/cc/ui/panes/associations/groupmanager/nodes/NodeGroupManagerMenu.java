/*
 * Menu of the node group manager. It dispatches on the action command string to close the dialog,
 * show the add or delete pane through heavy actions, print, or show the server version.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMenu;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

public class NodeGroupManagerMenu extends GroupManagerMenu{

	public NodeGroupManagerMenu(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext);
	}
		
	public void actionPerformed(final ActionEvent e) {
		// Handling stops here when updateGUIStateChanges returns false for this event.
		if (!updateGUIStateChanges(e)) {
			return;
		}
		// Read the action command from the event
		String cmd = e.getActionCommand();
		// Dispatch on the pressed menu entry
		if (cmd.equals("CMD_CLOSE")) {
			ctx.getWindowsManager().destroyWindow(NodeGroupManagerDialog.class);
		} else if (cmd.equals("CMD_ADD")) {
			GroupManagerHeavyAction action = new ShowAddNodeGroupPaneHeavyAction(ctx, groupContext);
			action.invokeAction();
		} else if (cmd.equals("CMD_DELETE")) {
			GroupManagerHeavyAction action = new ShowDeleteNodeGroupPaneHeavyAction(ctx, groupContext);
			action.invokeAction();
		} else if (cmd.equals("CMD_PRINT")) {
			groupContext.print();
		} else if (cmd.equals("CMD_ABOUT")) {
			/* read the version number from the server */
			String values = ctx.getServerVersion();
			/* if successful, display the version number in a message box */
			if (values != null)
				JOptionPane.showMessageDialog(this.getTopLevelAncestor(),
						resource.getString("msg_about") + values,
						resource.getString("mi_about"),
						JOptionPane.PLAIN_MESSAGE, ctx.getImageIcon("cydavikLogo.gif"));
		}
	}
}
