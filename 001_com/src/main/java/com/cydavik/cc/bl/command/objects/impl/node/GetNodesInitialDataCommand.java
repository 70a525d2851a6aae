package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the initial node data of the client.
 */
public class GetNodesInitialDataCommand extends AbstractCommand {

	private static final long serialVersionUID = -788976778513981888L;

	/**
	 * Carries no fields of its own beyond the base command.
	 */
	public GetNodesInitialDataCommand() {
		super();
	}
}
