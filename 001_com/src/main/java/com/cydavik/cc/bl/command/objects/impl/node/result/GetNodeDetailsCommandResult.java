/*
 * Wraps a single NodeDetails object, returned as given without copying.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodeDetails;

public class GetNodeDetailsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1329142988885363956L;

	private NodeDetails nodeDetails;

	public GetNodeDetailsCommandResult(NodeDetails nodeDetails) {
		this.nodeDetails = nodeDetails;
	}

	public NodeDetails getNodeDetails() {
		return nodeDetails;
	}
}
