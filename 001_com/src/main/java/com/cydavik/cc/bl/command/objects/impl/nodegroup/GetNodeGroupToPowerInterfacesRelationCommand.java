package com.cydavik.cc.bl.command.objects.impl.nodegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets, per node group, the power interfaces of its nodes.
 */
public class GetNodeGroupToPowerInterfacesRelationCommand extends AbstractCommand {

	private static final long serialVersionUID = -1262879623968725030L;

	/**
	 * Takes no key, so the request covers every group at once.
	 */
	public GetNodeGroupToPowerInterfacesRelationCommand() {
		super();
	}
}
