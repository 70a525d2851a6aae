/*
 * Pairs a VMware server appliance with a raw map of configured interface types for each virtual
 * machine. Both references are kept as given, so the producer and the receiver share the same
 * objects.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.VMwareServerAppliance;

import java.util.Map;

/**
 * The virtual server and the interfaces configured for its virtual machines.
 */
public class GetVirtualServerCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3141202625944952977L;

	protected VMwareServerAppliance vmwareServerAppliance;
	/**
	 * This has the same raw Map type and name as the map in UpdateVirtualServerCommand and
	 * PollVirtualServerCommandResult. Because it is raw, its key and value types rest on
	 * convention alone.
	 */
	protected Map vmToConfiguredInterfaceTypesMap;

	public GetVirtualServerCommandResult(VMwareServerAppliance vmwareServerAppliance, Map vmToConfiguredInterfaceTypesMap) {
		super();
		this.vmwareServerAppliance = vmwareServerAppliance;
		this.vmToConfiguredInterfaceTypesMap = vmToConfiguredInterfaceTypesMap;
	}

	public VMwareServerAppliance getVmwareServerAppliance() {
		return vmwareServerAppliance;
	}

	public Map getVmToConfiguredInterfaceTypesMap() {
		return vmToConfiguredInterfaceTypesMap;
	}
}
