/*
 * Pairs an appliance key with the raw collection of that appliance's elements, so the receiver
 * knows which appliance the elements belong to without a second lookup; both are fixed at
 * construction.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Collection;

/**
 * All elements of the appliance.
 */
public class GetAllApplianceElementsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4457868991743559515L;

	protected AppliancePK appliancePK;
	protected Collection elements;

	public GetAllApplianceElementsCommandResult(AppliancePK appliancePK, Collection elements) {
		super();
		this.appliancePK = appliancePK;
		this.elements = elements;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public Collection getElements() {
		return elements;
	}
}
