/*
 * Carries the whole ApplianceGroup with its new values, fixed at construction. Only the group
 * object is passed; there is no separate key field.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;

/**
 * Updates an appliance group.
 */
public class UpdateApplianceGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 3178979836343413746L;

	protected ApplianceGroup applianceGroup;

	public UpdateApplianceGroupCommand(ApplianceGroup applianceGroup) {
		super();
		this.applianceGroup = applianceGroup;
	}

	public ApplianceGroup getApplianceGroup() {
		return applianceGroup;
	}
}
