/*
 * Takes a whole Appliance object rather than an AppliancePK; the object is kept by reference, not
 * copied.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * Gets name, type and version information from an appliance.
 */
public class GetApplianceInfoCommand extends AbstractCommand {

	private static final long serialVersionUID = 474154573561266055L;

	protected Appliance appliance;

	public GetApplianceInfoCommand(Appliance appliance) {
		super();
		this.appliance = appliance;
	}

	public Appliance getAppliance() {
		return appliance;
	}
}
