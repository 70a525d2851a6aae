/*
 * Carries only a host name string, not an appliance key; the string is stored as given, with no
 * trimming or checks.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets all IP addresses a host name resolves to.
 */
public class GetAllApplianceIPAddressesForHostNameCommand extends AbstractCommand {

	private static final long serialVersionUID = 591029918968555538L;

	protected String hostName;

	public GetAllApplianceIPAddressesForHostNameCommand(String hostName) {
		super();
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}
}
