/*
 * Wraps one NodesInitialData object for the client and returns it unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.node.NodesInitialData;

public class GetNodesInitialDataCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1242260311883556372L;

	private NodesInitialData nodesInitialData;

	public GetNodesInitialDataCommandResult(NodesInitialData nodesInitialData) {
		this.nodesInitialData = nodesInitialData;
	}

	public NodesInitialData getNodesInitialData() {
		return nodesInitialData;
	}
}
