/*
 * Wraps the resolved addresses in a raw Set, so by the Set contract each address appears at most
 * once; the set is stored as given and returned by reference.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Set;

/**
 * The IP addresses (InetAddress) the host name resolves to.
 */
public class GetAllApplianceIPAddressesForHostNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1087587755330270955L;

	protected Set ipAddresses;

	public GetAllApplianceIPAddressesForHostNameCommandResult(Set ipAddresses) {
		super();
		this.ipAddresses = ipAddresses;
	}

	public Set getIpAddresses() {
		return ipAddresses;
	}
}
