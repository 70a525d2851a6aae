/*
 * Wraps the policy found by key, set once in the constructor. No null check is made, so the getter
 * returns null if null was passed in.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;

/**
 * The policy found by key.
 */
public class GetAppliancePolicyCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2912270036158199592L;

	protected AppliancePolicy policy;

	public GetAppliancePolicyCommandResult(AppliancePolicy policy) {
		super();
		this.policy = policy;
	}

	public AppliancePolicy getPolicy() {
		return policy;
	}
}
