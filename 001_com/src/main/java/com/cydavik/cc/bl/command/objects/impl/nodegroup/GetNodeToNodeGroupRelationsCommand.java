package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the relation of nodes to node groups.
 */
public class GetNodeToNodeGroupRelationsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1990302848488142199L;

	/**
	 * Carries no arguments, so nothing narrows the request to one node or group.
	 */
	public GetNodeToNodeGroupRelationsCommand() {
		super();
	}
}
