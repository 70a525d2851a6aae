/*
 * Carries the list of appliance keys whose applications are reset in one request.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.List;

/**
 * Writes the default applications to the given appliances (AppliancePK list).
 */
public class ResetApplianceApplicationCommand extends AbstractCommand {

	private static final long serialVersionUID = 627895625325482278L;

	/**
	 * The list is kept by reference, so changes the caller makes to it after construction are seen
	 * through getAppliancePks.
	 */
	protected List<AppliancePK> appliancePks;

	public ResetApplianceApplicationCommand(List<AppliancePK> appliancePks) {
		super();
		this.appliancePks = appliancePks;
	}

	public List<AppliancePK> getAppliancePks() {
		return appliancePks;
	}
}
