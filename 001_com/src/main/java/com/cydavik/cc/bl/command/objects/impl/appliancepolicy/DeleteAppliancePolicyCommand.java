/*
 * Carries only the key of the policy to delete. The constructor sets it once with no null check,
 * and the getter returns it unchanged.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;

/**
 * Deletes a policy.
 */
public class DeleteAppliancePolicyCommand extends AbstractCommand {

	private static final long serialVersionUID = 1469636991643483948L;

	protected AppliancePolicyPK appliancePolicyPK;

	public DeleteAppliancePolicyCommand(AppliancePolicyPK appliancePolicyPK) {
		super();
		this.appliancePolicyPK = appliancePolicyPK;
	}

	public AppliancePolicyPK getAppliancePolicyPK() {
		return appliancePolicyPK;
	}
}
