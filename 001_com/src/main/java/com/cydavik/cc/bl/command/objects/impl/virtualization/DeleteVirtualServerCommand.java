/*
 * Asynchronous command naming the virtual server to delete by its key, fixed at construction.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.impl.system.AsynchronousCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.VMwareServerAppliancePK;

/**
 * Deletes a virtual server.
 */
public class DeleteVirtualServerCommand extends AsynchronousCommand {

	private static final long serialVersionUID = 1767456043839281893L;

	/**
	 * Protected, so subclasses and classes in this package can replace it directly.
	 */
	protected VMwareServerAppliancePK appliancePK;

	public DeleteVirtualServerCommand(VMwareServerAppliancePK appliancePK) {
		// Runs the AsynchronousCommand setup before the key is stored.
		super();
		this.appliancePK = appliancePK;
	}

	public VMwareServerAppliancePK getAppliancePK() {
		return appliancePK;
	}
}
