/*
 * Enables the item when NodeMenuStrategy reports a selected node, which it does only while the
 * Nodes manager (1) is the active manager.
 */
package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;

/**
 * 
 * Return TRUE if a Node is selected.
 *
 */
public class NodeSelectedEnableStrategy extends NodeMenuStrategy {
	
	public NodeSelectedEnableStrategy(CCContext ctx){
		super(ctx);
	}

	@Override
	public boolean shouldEnable() {
		final NodePK nodePK = super.getSelectedNodePK();
		return (nodePK != null);
	}
}
