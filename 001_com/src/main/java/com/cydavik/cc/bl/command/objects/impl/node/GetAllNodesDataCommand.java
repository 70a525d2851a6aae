package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the data of all nodes the logged user may see.
 */
public class GetAllNodesDataCommand extends AbstractCommand {

	private static final long serialVersionUID = -194988185459309747L;

	/**
	 * There are no parameters; what comes back depends on the logged user.
	 */
	public GetAllNodesDataCommand() {
		super();
	}
}
