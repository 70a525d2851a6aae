/*
 * Result wrapping a single NodeGroup; the constructor does not reject null, so callers should
 * check the getter's value before using it.
 */
package com.cydavik.cc.bl.command.objects.impl.nodegroup.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;

public class GetNodeGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -131831463666218196L;

	private NodeGroup nodeGroup;

	public GetNodeGroupCommandResult(NodeGroup nodeGroup) {
		this.nodeGroup = nodeGroup;
	}

	public NodeGroup getNodeGroup() {
		return nodeGroup;
	}
}
