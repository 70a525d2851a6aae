/*
 * Carries one appliance group key, fixed at construction, that identifies the group whose policies
 * are wanted. The getter returns it unchanged, and null is not rejected.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Gets the policies that use an appliance group.
 */
public class GetPoliciesForApplianceGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 3985877172636913842L;

	protected ApplianceGroupPK applianceGroupPk;

	public GetPoliciesForApplianceGroupCommand(ApplianceGroupPK applianceGroupPk) {
		super();
		this.applianceGroupPk = applianceGroupPk;
	}

	public ApplianceGroupPK getApplianceGroupPk() {
		return applianceGroupPk;
	}
}
