/*
 * Returns one appliance key to the caller; it is set in the constructor and read back through a
 * single getter, with no setter to change it.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

public class AddApplianceWithElementsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -749750957408429479L;

	private AppliancePK appliancePK;

	public AddApplianceWithElementsCommandResult(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
