package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the keys of the ports locked by running operations.
 */
public class GetLockedPortsCommand extends AbstractCommand {

	private static final long serialVersionUID = 1396893761571807710L;

	/**
	 * Takes no arguments; it asks for the locked ports of every running operation.
	 */
	public GetLockedPortsCommand() {
		super();
	}
}
