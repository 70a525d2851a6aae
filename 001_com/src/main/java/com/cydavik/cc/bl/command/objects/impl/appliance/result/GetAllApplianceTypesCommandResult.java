/*
 * Wraps the full appliance type objects, not just keys, in one raw collection set by the
 * constructor and returned by reference from getApplianceTypes.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * All appliance types.
 */
public class GetAllApplianceTypesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3221897520859196675L;

	protected Collection applianceTypes;

	public GetAllApplianceTypesCommandResult(Collection applianceTypes) {
		super();
		this.applianceTypes = applianceTypes;
	}

	public Collection getApplianceTypes() {
		return applianceTypes;
	}
}
