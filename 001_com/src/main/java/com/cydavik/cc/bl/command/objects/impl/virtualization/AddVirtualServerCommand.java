/*
 * Asynchronous command carrying what is needed to add one virtual server: the server appliance,
 * the selected virtual machines, a map from each machine to its configured interface types, and
 * interface information common to all. All four are fixed at construction, and no setters exist.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.util.Collection;
import java.util.Map;

/**
 * Adds a virtual server with the selected virtual machines and their interfaces.
 */
public class AddVirtualServerCommand extends AsynchronousCommand {

	private static final long serialVersionUID = 2777917678484127163L;

	/**
	 * The fields are protected, so subclasses and classes in this package can change them directly
	 * despite the missing setters.
	 */
	protected Appliance virtualServer;
	/**
	 * Raw Collection: element types are unchecked, so readers must cast each element.
	 */
	protected Collection selectedVms;
	/**
	 * Raw Map: keys and values are unchecked and must be cast when read.
	 */
	protected Map vmToConfiguredInterfaceTypesMap;
	protected Map commonInterfaceInfo;

	public AddVirtualServerCommand(Appliance virtualServer, Collection selectedVms, Map vmToConfiguredInterfaceTypesMap, Map commonInterfaceInfo) {
		// Runs the AsynchronousCommand setup before the fields are stored.
		super();
		this.virtualServer = virtualServer;
		this.selectedVms = selectedVms;
		this.vmToConfiguredInterfaceTypesMap = vmToConfiguredInterfaceTypesMap;
		this.commonInterfaceInfo = commonInterfaceInfo;
	}

	public Appliance getVirtualServer() {
		return virtualServer;
	}

	public Collection getSelectedVms() {
		return selectedVms;
	}

	public Map getVmToConfiguredInterfaceTypesMap() {
		return vmToConfiguredInterfaceTypesMap;
	}

	public Map getCommonInterfaceInfo() {
		return commonInterfaceInfo;
	}
}
