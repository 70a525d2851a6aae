/*
 * Heavy action that opens the node group manager window. It does no background work, and its
 * update step shows NodeGroupManagerDialog through the windows manager taken from the context at
 * construction.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.CCWindowsManager;
import com.cydavik.cc.ui.panes.BaseHeavyAction;

public class NodeGroupAction extends BaseHeavyAction{
	
	private CCWindowsManager windowsManager;
	
	public NodeGroupAction(CCContext context) {
		super(context);
		windowsManager = context.getWindowsManager();
	}
	
	protected void doInitUILogic() {
		//nop
	}

	protected Object doNonUILogic() {
		return null;
	}

	protected void doUpdateUILogic(final Object obj) {
		windowsManager.showWindow(NodeGroupManagerDialog.class);
	}
	
	protected String getStatusMessage() {
		return resource.getString("msg_status_opening_node_groups");
	}
}
