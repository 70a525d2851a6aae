/*
 * Result holding a NodeViewData array; the array itself is stored and returned, so writes through
 * getViewData change this result's contents.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;

public class GetAllNodesByRuleCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -740348667056842986L;

	private NodeViewData[] viewData;

	public GetAllNodesByRuleCommandResult(NodeViewData[] viewData) {
		this.viewData = viewData;
	}

	public NodeViewData[] getViewData() {
		return viewData;
	}
}
