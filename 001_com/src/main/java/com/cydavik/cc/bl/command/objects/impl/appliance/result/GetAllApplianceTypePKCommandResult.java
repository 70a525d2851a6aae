/*
 * Wraps the appliance type keys in one raw collection, stored as given and returned unchanged by
 * getApplianceTypePK; the singular field name still holds many keys.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The keys of the appliance types.
 */
public class GetAllApplianceTypePKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 852788724140308822L;

	protected Collection applianceTypePK;

	public GetAllApplianceTypePKCommandResult(Collection applianceTypePK) {
		super();
		this.applianceTypePK = applianceTypePK;
	}

	public Collection getApplianceTypePK() {
		return applianceTypePK;
	}
}
