/*
 * Wraps one Node, stored and returned by reference.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.Node;

public class GetNodeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -1040656032801149444L;

	private Node node;

	public GetNodeCommandResult(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}
}
