/*
 * Main pane of the node group manager; it supplies the node-specific tree pane and toolbar, and
 * its title.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager.nodes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerContext;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerMainPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerToolbar;
import com.cydavik.cc.ui.panes.associations.groupmanager.GroupManagerTreePane;

public class NodeGroupManagerMainPane extends GroupManagerMainPane{
	public NodeGroupManagerMainPane(CCContext ctx, GroupManagerContext groupContext) {
		super(ctx, groupContext);
		
		// The shared select cache for this context is loaded each time a main pane is built, after
		// the superclass constructor has run.
		NodeGroupSelectCache nc = NodeGroupSelectCache.getInstance(ctx);
		nc.loadData();
	}
	
	protected GroupManagerTreePane getGroupManagerTreePane(CCContext ctx, GroupManagerContext groupContext) {
		return new NodeGroupManagerTreePane(ctx, groupContext);
	}
	
	protected String getTitle() {
		return ctx.getResourceBundle().getString("main_node_groups");
	}
	
	protected GroupManagerToolbar getToolbar(CCContext ctx, GroupManagerContext groupContext) {
		return new NodeGroupManagerToolbar(ctx, groupContext);
	}
}
