/*
 * Carries only the key of the group to delete, never the group object itself. The constructor sets
 * the key once and does not check it for null.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;

/**
 * Deletes an appliance group.
 */
public class DeleteApplianceGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 3798747385594903471L;

	protected ApplianceGroupPK applianceGroupPK;

	public DeleteApplianceGroupCommand(ApplianceGroupPK applianceGroupPK) {
		super();
		this.applianceGroupPK = applianceGroupPK;
	}

	public ApplianceGroupPK getApplianceGroupPK() {
		return applianceGroupPK;
	}
}
