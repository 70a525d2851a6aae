/*
 * Carries a VMware server appliance and a flag to whoever runs the poll. Both are set only in the
 * constructor and are read back through the getters. The appliance reference is stored as passed,
 * so later changes the caller makes to that object are seen here.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;

/**
 * Polls a virtual server for its virtual machines.
 */
public class PollVirtualServerCommand extends AbstractCommand {

	private static final long serialVersionUID = 2925139473181428040L;

	protected VMwareServerAppliance vmwareServerAppliance;
	protected boolean checkForExistingAppliance;

	public PollVirtualServerCommand(VMwareServerAppliance vmwareServerAppliance, boolean checkForExistingAppliance) {
		super();
		this.vmwareServerAppliance = vmwareServerAppliance;
		this.checkForExistingAppliance = checkForExistingAppliance;
	}

	public VMwareServerAppliance getVmwareServerAppliance() {
		return vmwareServerAppliance;
	}

	public boolean isCheckForExistingAppliance() {
		return checkForExistingAppliance;
	}
}
