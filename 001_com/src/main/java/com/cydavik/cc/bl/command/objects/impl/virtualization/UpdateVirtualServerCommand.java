/*
 * Bundles what one update of a virtual server needs: the parent appliance, the selected virtual
 * machines, the machines to delete, a map of configured interface types for each machine, and a
 * commonInterfaceInfo map. It extends AsynchronousCommand, not AbstractCommand like the other
 * commands in this package. Every value is stored by reference in the constructor and returned as
 * is.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.util.Collection;
import java.util.Map;

/**
 * Updates a virtual server, its selected virtual machines and their interfaces.
 */
public class UpdateVirtualServerCommand extends AsynchronousCommand {

	private static final long serialVersionUID = 374093645474970220L;

	protected Appliance parentAppliance;
	/**
	 * These are raw Collection and Map types, so the compiler does not check element, key or value
	 * types. Producers and readers have to agree on them.
	 */
	protected Collection selectedVms;
	protected Map vmToConfiguredInterfaceTypesMap;
	protected Collection vmsToDelete;
	protected Map commonInterfaceInfo;

	public UpdateVirtualServerCommand(Appliance parentAppliance, Collection selectedVms, Map vmToConfiguredInterfaceTypesMap, Collection vmsToDelete, Map commonInterfaceInfo) {
		super();
		this.parentAppliance = parentAppliance;
		this.selectedVms = selectedVms;
		this.vmToConfiguredInterfaceTypesMap = vmToConfiguredInterfaceTypesMap;
		this.vmsToDelete = vmsToDelete;
		this.commonInterfaceInfo = commonInterfaceInfo;
	}

	public Appliance getParentAppliance() {
		return parentAppliance;
	}

	public Collection getSelectedVms() {
		return selectedVms;
	}

	public Map getVmToConfiguredInterfaceTypesMap() {
		return vmToConfiguredInterfaceTypesMap;
	}

	public Collection getVmsToDelete() {
		return vmsToDelete;
	}

	public Map getCommonInterfaceInfo() {
		return commonInterfaceInfo;
	}
}
