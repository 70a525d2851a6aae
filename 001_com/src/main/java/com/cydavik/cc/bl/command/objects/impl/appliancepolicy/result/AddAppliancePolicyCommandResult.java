/*
 * Returns one AppliancePolicyPK set by the constructor, so the caller can refer to the newly added
 * policy by its key afterwards.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;

/**
 * The key of the added policy.
 */
public class AddAppliancePolicyCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2317656079273721939L;

	protected AppliancePolicyPK appliancePolicyPK;

	public AddAppliancePolicyCommandResult(AppliancePolicyPK appliancePolicyPK) {
		super();
		this.appliancePolicyPK = appliancePolicyPK;
	}

	public AppliancePolicyPK getAppliancePolicyPK() {
		return appliancePolicyPK;
	}
}
