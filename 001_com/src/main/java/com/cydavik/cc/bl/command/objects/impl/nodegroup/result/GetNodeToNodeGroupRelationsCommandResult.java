/*
 * Result whose NodeToNodeGroupRelation is filled after construction through setRelation rather
 * than through the constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeToNodeGroupRelation;

public class GetNodeToNodeGroupRelationsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -838782909299323911L;

	private NodeToNodeGroupRelation relation;

	/**
	 * Leaves relation null; getRelation returns null until setRelation is called.
	 */
	public GetNodeToNodeGroupRelationsCommandResult() {
		super();
	}

	public NodeToNodeGroupRelation getRelation() {
		return relation;
	}

	public void setRelation(NodeToNodeGroupRelation relation) {
		this.relation = relation;
	}
}
