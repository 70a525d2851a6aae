/*
 * Looks an appliance up by an IP address string; the string is kept as given, so its format is
 * left to whoever reads it.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;

/**
 * Gets the appliance with the given IP address.
 */
public class GetApplianceByIPAddressCommand extends AbstractCommand {

	private static final long serialVersionUID = 64262472475483214L;

	protected String ipAddress;

	public GetApplianceByIPAddressCommand(String ipAddress) {
		super();
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
