/*
 * Contract for working with a VMware server appliance: polling it, synchronising its appliances,
 * reading virtual machine access and power state, setting power state and rebooting a virtual
 * server under a parent server. Every method takes the server appliance it acts on and may throw
 * any Exception.
 */
package com.cydavik.cc.bl.virtualization.interfaces;

import com.cydavik.cc.bl.objects.persistable.appliance.VMwareAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine;

import java.util.List;

public interface VirtualizationService
{
	/**
	 * Get general info about virtServer
	 */
	public void poll(VMwareServerAppliance virtServer) throws Exception;
	
	/**
	 * Returns the appliances found on the server; deltaSync is passed through to the
	 * implementation.
	 */
	public List<VMwareAppliance> synchronize(VMwareServerAppliance virtServer, boolean deltaSync) throws Exception;
	
	public String[] getVirtualMachineAccess(VMwareVirtualMachine vm, VMwareServerAppliance virtServer) throws Exception;
	
	public int getVirtualMachinePowerState(VMwareVirtualMachine vm, VMwareServerAppliance virtServer) throws Exception;
	
	public void setVirtualMachinePowerState(VMwareVirtualMachine vm, VMwareServerAppliance virtServer, int state) throws Exception;
	
	/**
	 * Takes both the parent server and the server to reboot, plus the same deltaSync flag as
	 * synchronize.
	 */
	public void rebootVirtualServer(VMwareServerAppliance virtServerParent, VMwareServerAppliance virtServer, boolean deltaSync) throws Exception;
}
