/*
 * Carries the AppliancePolicy to add. It is set once at construction, held by reference, and its
 * contents are not validated here.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;

/**
 * Adds a policy.
 */
public class AddAppliancePolicyCommand extends AbstractCommand {

	private static final long serialVersionUID = 2252467861879216519L;

	protected AppliancePolicy policy;

	public AddAppliancePolicyCommand(AppliancePolicy policy) {
		super();
		this.policy = policy;
	}

	public AppliancePolicy getPolicy() {
		return policy;
	}
}
