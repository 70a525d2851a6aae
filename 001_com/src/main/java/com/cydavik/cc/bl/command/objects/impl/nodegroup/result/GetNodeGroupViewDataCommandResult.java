/*
 * Result holding a NodeViewData array for the nodes of a group; the array reference is kept and
 * returned directly, so edits through the getter alter this result.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;

public class GetNodeGroupViewDataCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1700574429065861729L;

	private NodeViewData[] nodesViewData;

	public GetNodeGroupViewDataCommandResult(NodeViewData[] nodesViewData) {
		this.nodesViewData = nodesViewData;
	}

	public NodeViewData[] getNodesViewData() {
		return nodesViewData;
	}
}
