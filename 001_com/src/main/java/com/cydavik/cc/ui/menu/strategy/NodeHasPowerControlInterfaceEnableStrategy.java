/*
 * Enables a node menu item only when a node is selected in the main pane and the nodes cache
 * reports that this node has a power control interface; no selection gives false.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;

public class NodeHasPowerControlInterfaceEnableStrategy extends DefaultMenuStrategy {
	public NodeHasPowerControlInterfaceEnableStrategy(CCContext ctx){
		super(ctx);
	}
	
	@Override
	public boolean shouldEnable() {
		final Node selectedNode = ctx.getMainPane().getSelectedNode();
		if (selectedNode != null) {
		    return ctx.getNodesCache().hasPowerControlInterface((NodePK)selectedNode.getPrimaryKey());
		}
		return false;
	}
}
