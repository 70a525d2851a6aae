/*
 * Adds one action for a virtual machine: fetching its access details from the virtualization
 * service for a given ESX server.
 */
package com.cydavik.cc.bl.appliance.managers.plugins.virtualization.actions;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;
import com.cydavik.cc.bl.objects.persistable.appliance.VirtualAppliance;
import com.cydavik.cc.bl.util.BeanHelper;

public class VMAction extends VMwareApplianceAction {

	
	public VMAction(VirtualAppliance virtualAppliance) 
		throws ApplianceManagerException {
	
		super(virtualAppliance);
	}

	/**
	 * Unlike the base getVirtualMachineAccess, a NamingException from the service lookup is not
	 * turned into null here but propagates to the caller.
	 */
	public String[] getAccessToVM(VMwareVirtualMachine virtualMachine, VMwareESX esxServer)
	throws Exception {

		return BeanHelper.getVirtualizationService().getVirtualMachineAccess(virtualMachine, esxServer);
	}	
}
