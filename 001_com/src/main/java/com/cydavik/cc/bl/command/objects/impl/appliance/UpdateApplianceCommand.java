/*
 * Wraps the full Appliance object holding the new state; the reference is stored as given, so
 * later changes to that object are seen by getAppliance.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * Updates an appliance.
 */
public class UpdateApplianceCommand extends AbstractCommand {

	private static final long serialVersionUID = 2106862201984319753L;

	protected Appliance appliance;

	public UpdateApplianceCommand(Appliance appliance) {
		super();
		this.appliance = appliance;
	}

	public Appliance getAppliance() {
		return appliance;
	}
}
