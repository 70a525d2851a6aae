/*
 * Carries the whole AppliancePolicy with its changed values, fixed at construction. Only the
 * object is passed; there is no separate key field.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancepolicy;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.AppliancePolicy;

/**
 * Updates a policy.
 */
public class UpdateAppliancePolicyCommand extends AbstractCommand {

	private static final long serialVersionUID = 973529963245561095L;

	protected AppliancePolicy appliancePolicy;

	public UpdateAppliancePolicyCommand(AppliancePolicy appliancePolicy) {
		super();
		this.appliancePolicy = appliancePolicy;
	}

	public AppliancePolicy getAppliancePolicy() {
		return appliancePolicy;
	}
}
