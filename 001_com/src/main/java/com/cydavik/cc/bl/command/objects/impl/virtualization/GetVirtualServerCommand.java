package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * Gets a virtual server with the interfaces configured for its virtual machines.
 */
public class GetVirtualServerCommand extends AbstractCommand {

	private static final long serialVersionUID = 1774530337944581229L;

	protected Appliance appliance;

	/**
	 * The appliance is kept as passed, with no null check and no copy.
	 */
	public GetVirtualServerCommand(Appliance appliance) {
		super();
		this.appliance = appliance;
	}

	public Appliance getAppliance() {
		return appliance;
	}
}
