/*
 * Wraps a raw list of nodes; the list keeps the producer's order.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.List;

public class GetAllNodesWithPowerControlInterfaceCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1951775085760515636L;

	private List nodes;

	public GetAllNodesWithPowerControlInterfaceCommandResult(List nodes) {
		this.nodes = nodes;
	}

	public List getNodes() {
		return nodes;
	}
}
