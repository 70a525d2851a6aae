/*
 * Toolbar of the node group manager; it handles the add, exit and print commands in the same way
 * as the menu.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerHeavyAction;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerToolbar;

import java.awt.event.ActionEvent;

public class NodeGroupManagerToolbar extends GroupManagerToolbar {
	public NodeGroupManagerToolbar(CCContext context, GroupManagerContext groupManagerContext) {
	 	super(context, groupManagerContext);
  	 }

	public void actionPerformed(final ActionEvent e) {
	    String actionCommand = e.getActionCommand();
	    // The command is read first, but nothing is done when updateGUIStateChanges returns false.
	    if (!updateGUIStateChanges(e))
			return;
	    if ("CMD_ADD".equals(actionCommand)) {
	    	GroupManagerHeavyAction action = new ShowAddNodeGroupPaneHeavyAction(ctx, groupManagerContext);
	    	action.invokeAction();
	    } else if ("CMD_EXIT".equals(actionCommand)) {
	    	ctx.getWindowsManager().destroyWindow(NodeGroupManagerDialog.class);  
	    } else if ("CMD_PRINT".equals(actionCommand)) {
	    groupManagerContext.print();
	    }
  	}
}
