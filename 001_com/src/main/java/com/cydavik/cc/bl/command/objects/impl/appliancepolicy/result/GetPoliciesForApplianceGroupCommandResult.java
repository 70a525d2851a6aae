/*
 * Returns the raw Collection given to the constructor as the same instance, with element types
 * unchecked.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The policies that use the appliance group.
 */
public class GetPoliciesForApplianceGroupCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 4513243075285221597L;

	protected Collection policies;

	public GetPoliciesForApplianceGroupCommandResult(Collection policies) {
		super();
		this.policies = policies;
	}

	public Collection getPolicies() {
		return policies;
	}
}
