package com.cydavik.cc.bl.command.objects.impl.node;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the interfaces with the given IP address.
 */
public class GetInterfacesWithIpCommand extends AbstractCommand {

	private static final long serialVersionUID = -698772693811184705L;

	private String ip;

	/**
	 * The address is stored as given; its format and null are not checked here.
	 */
	public GetInterfacesWithIpCommand(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}
}
