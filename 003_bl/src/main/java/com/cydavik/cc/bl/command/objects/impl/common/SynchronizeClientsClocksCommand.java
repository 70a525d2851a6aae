package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks the server to push its clock to the connected clients.
 */
public class SynchronizeClientsClocksCommand extends AbstractCommand {

	private static final long serialVersionUID = 1103148474913055267L;

	/**
	 * Carries no data; the command class alone names the request.
	 */
	public SynchronizeClientsClocksCommand() {
	}
}
