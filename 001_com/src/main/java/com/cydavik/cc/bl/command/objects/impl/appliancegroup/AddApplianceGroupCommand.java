/*
 * Carries the ApplianceGroup to add. It is fixed at construction and read back through the only
 * getter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliancegroup;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;

/**
 * Adds an appliance group.
 */
public class AddApplianceGroupCommand extends AbstractCommand {

	private static final long serialVersionUID = 1958730856739835355L;

	/**
	 * Stored by reference, so later changes to the passed object are seen by whoever reads the
	 * command.
	 */
	protected ApplianceGroup applianceGroup;

	public AddApplianceGroupCommand(ApplianceGroup applianceGroup) {
		super();
		this.applianceGroup = applianceGroup;
	}

	public ApplianceGroup getApplianceGroup() {
		return applianceGroup;
	}
}
