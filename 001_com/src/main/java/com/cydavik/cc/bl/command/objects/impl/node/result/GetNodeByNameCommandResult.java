/*
 * Wraps a single Node. The constructor accepts null as well as a node, and the getter passes
 * either back.
 */
package com.cydavik.cc.bl.command.objects.impl.node.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.node.Node;

public class GetNodeByNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -189427211725714121L;

	private Node node;

	public GetNodeByNameCommandResult(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}
}
