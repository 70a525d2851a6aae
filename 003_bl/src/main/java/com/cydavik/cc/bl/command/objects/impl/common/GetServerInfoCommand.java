package com.cydavik.cc.bl.command.objects.impl.common;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Asks for the server's date and time, version, name, model and MAC address.
 */
public class GetServerInfoCommand extends AbstractCommand {

	private static final long serialVersionUID = 803923134117557430L;

	/**
	 * Carries no data; the command class alone names the request.
	 */
	public GetServerInfoCommand() {
	}
}
