/*
 * Wraps one AppliancePolicy passed to the constructor. Null is allowed, so callers should check
 * the getter's value before using it.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;

/**
 * The policy found by name; null when there is none.
 */
public class GetAppliancePolicyByNameCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3242259841091728357L;

	protected AppliancePolicy appliancePolicy;

	public GetAppliancePolicyByNameCommandResult(AppliancePolicy appliancePolicy) {
		super();
		this.appliancePolicy = appliancePolicy;
	}

	public AppliancePolicy getAppliancePolicy() {
		return appliancePolicy;
	}
}
