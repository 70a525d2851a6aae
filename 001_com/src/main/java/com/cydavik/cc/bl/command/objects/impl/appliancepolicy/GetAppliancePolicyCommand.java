/*
 * Looks a policy up by key instead of by name. The key is fixed at construction and can only be
 * read through the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePolicyPK;

/**
 * Gets a policy by its key.
 */
public class GetAppliancePolicyCommand extends AbstractCommand {

	private static final long serialVersionUID = 444790385293173082L;

	protected AppliancePolicyPK policyPK;

	public GetAppliancePolicyCommand(AppliancePolicyPK policyPK) {
		super();
		this.policyPK = policyPK;
	}

	public AppliancePolicyPK getPolicyPK() {
		return policyPK;
	}
}
