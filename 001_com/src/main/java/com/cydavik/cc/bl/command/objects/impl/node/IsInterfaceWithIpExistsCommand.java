package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Tells whether an interface with the given IP address exists.
 */
public class IsInterfaceWithIpExistsCommand extends AbstractCommand {

	private static final long serialVersionUID = -1384019556500474154L;

	private String ip;

	/**
	 * Same payload as GetInterfacesWithIpCommand; the address string is stored without any check.
	 */
	public IsInterfaceWithIpExistsCommand(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}
}
