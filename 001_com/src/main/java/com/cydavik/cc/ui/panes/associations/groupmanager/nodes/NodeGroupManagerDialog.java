/*
 * Dialog that hosts the node group manager. It sets its title from the resource bundle, and
 * supplies the node-specific main pane and menu to the GroupManagerDialog factory methods.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerDialog;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMainPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMenu;

public class NodeGroupManagerDialog extends GroupManagerDialog{
	
	public NodeGroupManagerDialog(CCContext ctx) {
		super(ctx);
		setTitle(ctx.getResourceBundle().getString("dlg_node_group_manager"));
		
		// An audit trail message is logged each time the dialog is constructed.
		ctx.getAccess().getSystemAccess().logAuditTrailMessage(MessageCode.NODEGROUP_MANAGER_INVOKED, null);
	}
	
	protected GroupManagerMainPane createMainPane(CCContext ctx, GroupManagerContext groupContext) {
		return new NodeGroupManagerMainPane(ctx, groupContext);
	}
	
	protected GroupManagerMenu createMenu(CCContext ctx, GroupManagerContext groupContext) {
		return new NodeGroupManagerMenu(ctx, groupContext);
	}
	
	public String getShortName() {
		return ctx.getResourceBundle().getString("main_node_groups_short");
	}
}
