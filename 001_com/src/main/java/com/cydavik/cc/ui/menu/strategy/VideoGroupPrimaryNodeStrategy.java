package com.cydavik.cc.ui.menu.strategy;

import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.ui.CCContext;

/**
 * Enabled only if the selected node is the primary node of a video group.
 */
public class VideoGroupPrimaryNodeStrategy extends DefaultMenuStrategy {

	public VideoGroupPrimaryNodeStrategy(CCContext ctx) {
		super(ctx);
	}
	
	/**
	 * @see com.cydavik.cc.ui.menu.strategy.MenuStrategy#shouldEnable()
	 */
	@Override
	public boolean shouldEnable() {
		Node selectedNode = this.ctx.getMainPane().getSelectedNode();
		if (selectedNode != null) {
			// The node's primary key is cast to NodePK before the cache lookup.
			return this.ctx.getNodesCache().isVideoGroupPrimaryNode((NodePK)selectedNode.getPrimaryKey());
		}
		return false;
	}
}
