/*
 * Asks for the elements of the one appliance named by its AppliancePK; the key is fixed at
 * construction and has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets all elements of an appliance.
 */
public class GetAllApplianceElementsCommand extends AbstractCommand {

	private static final long serialVersionUID = 456548834602623002L;

	protected AppliancePK appliancePK;

	public GetAllApplianceElementsCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
