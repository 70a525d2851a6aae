/*
 * Carries the key of the group whose member appliance keys are wanted. The key is fixed at
 * construction, passed through without a null check, and returned unchanged by the getter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Gets the keys of the appliances in an appliance group.
 */
public class GetAllAppliancePKInApplianceGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 3460442993483440837L;

	protected ApplianceGroupPK applianceGroupPK;

	public GetAllAppliancePKInApplianceGroupCommand(ApplianceGroupPK applianceGroupPK) {
		super();
		this.applianceGroupPK = applianceGroupPK;
	}

	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}
}
