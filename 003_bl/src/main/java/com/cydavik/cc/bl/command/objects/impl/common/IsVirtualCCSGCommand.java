package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks whether the server runs as a virtual appliance.
 */
public class IsVirtualCCSGCommand extends AbstractCommand {

	private static final long serialVersionUID = 21686518980539601L;

	/**
	 * Carries no data; the command class alone names the request.
	 */
	public IsVirtualCCSGCommand() {
	}
}
