/*
 * Carries one Appliance object to the server as the whole payload of the request.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * Adds an appliance.
 */
public class AddApplianceCommand extends AbstractCommand {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 588899782390935912L;

	protected Appliance appliance;

	public AddApplianceCommand(Appliance appliance) {
		super();
		this.appliance = appliance;
	}

	public Appliance getAppliance() {
		return appliance;
	}
}
