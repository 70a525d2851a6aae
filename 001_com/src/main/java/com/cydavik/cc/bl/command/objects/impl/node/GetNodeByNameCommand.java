/*
 * Carries one node name for a lookup. The name is fixed once constructed.
 */
package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets a node by its name.
 */
public class GetNodeByNameCommand extends AbstractCommand {

	private static final long serialVersionUID = -1331227132224922323L;

	private String nodeName;

	public GetNodeByNameCommand(String nodeName) {
		// The name is kept verbatim; any matching rule such as case handling belongs to whatever
		// executes the command.
		this.nodeName = nodeName;
	}

	public String getNodeName() {
		return nodeName;
	}
}
