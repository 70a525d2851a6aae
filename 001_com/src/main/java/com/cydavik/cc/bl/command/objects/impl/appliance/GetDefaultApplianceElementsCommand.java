/*
 * Holds the key of the appliance whose default elements are asked for; the constructor stores the
 * key as given, null included, and the getter returns that same reference.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the default elements of an appliance.
 */
public class GetDefaultApplianceElementsCommand extends AbstractCommand {

	private static final long serialVersionUID = 510864202090620932L;

	protected AppliancePK appliancePK;

	public GetDefaultApplianceElementsCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
