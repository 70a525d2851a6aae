/*
 * Names one appliance to reset and implements SchedulableCommand, which adds no members here; the
 * key is fixed at construction and has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.command.objects.SchedulableCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Resets an appliance.
 */
public class ResetApplianceCommand extends AbstractCommand implements SchedulableCommand {

	private static final long serialVersionUID = 2445455826895542057L;

	/**
	 * May be null; nothing in this class checks it.
	 */
	protected AppliancePK appliancePK;

	public ResetApplianceCommand(AppliancePK appliancePK) {
		super();
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}
}
