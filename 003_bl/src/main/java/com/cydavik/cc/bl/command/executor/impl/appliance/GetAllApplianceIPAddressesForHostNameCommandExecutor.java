/*
 * Looks up the host name through the server's own resolver and returns the addresses as a set.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetAllApplianceIPAddressesForHostNameCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllApplianceIPAddressesForHostNameCommandResult;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Resolves a host name, as this server sees it, to all its IP addresses.
 */
public class GetAllApplianceIPAddressesForHostNameCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetAllApplianceIPAddressesForHostNameCommand cmd = (GetAllApplianceIPAddressesForHostNameCommand) command;
		// InetAddress.getAllByName throws UnknownHostException when the name does not resolve, and
		// that exception propagates. The HashSet drops duplicate addresses and keeps no order.
		return new GetAllApplianceIPAddressesForHostNameCommandResult(
				new HashSet<InetAddress>(Arrays.asList(InetAddress.getAllByName(cmd.getHostName()))));
	}
}
