/*
 * Pairs an appliance key with a raw Collection of its default elements. Both are fixed at
 * construction and can only be read back through the getters.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Collection;

/**
 * The default elements of the appliance.
 */
public class GetDefaultApplianceElementsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1462436704233679983L;

	protected AppliancePK appliancePK;
	/**
	 * Untyped and kept by reference, so later changes to the passed collection show through
	 * getElements.
	 */
	protected Collection elements;

	public GetDefaultApplianceElementsCommandResult(AppliancePK appliancePK, Collection elements) {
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
