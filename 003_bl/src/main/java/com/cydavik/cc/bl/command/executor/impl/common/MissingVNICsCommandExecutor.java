package com.cydavik.cc.bl.command.executor.impl.common;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.MissingVNICsCommandResult;
import com.cydavik.cc.bl.util.VirtualCCUtils;

import java.net.NetworkInterface;

/**
 * On a virtual Command Center, names the network cards (eth0, eth1: the ones NetworkAccess reads
 * the cluster addresses from) that the virtual machine lacks; null when none is missing or the
 * Command Center is not virtual.
 */
public class MissingVNICsCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Checked in this order, so the result reads e.g. "eth0, eth1" when both are missing, or
	 * "eth1" when only that one is.
	 */
	private static final String[] VNICS = { "eth0", "eth1" };

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		String missing = null;
		if (VirtualCCUtils.isVirtualCC()) {
			for (String vnic : VNICS) {
				// NetworkInterface.getByName returns null when no interface has that name.
				if (NetworkInterface.getByName(vnic) == null) {
					missing = missing == null ? vnic : missing + ", " + vnic;
				}
			}
		}
		return new MissingVNICsCommandResult(missing);
	}
}
