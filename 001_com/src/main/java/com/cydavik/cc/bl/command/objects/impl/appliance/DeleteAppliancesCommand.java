/*
 * Carries two alternative ways to name the appliances to delete, AppliancePK objects or plain
 * integer ids, both filled through setters after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Collection;

/**
 * Deletes the appliances given by key or, when no keys are set, by id.
 */
public class DeleteAppliancesCommand extends AbstractCommand {

	private static final long serialVersionUID = 683579388615201425L;

	protected Collection<AppliancePK> appliancesPKs;
	protected Collection<Integer> appliancesIDs;

	/**
	 * Leaves both collections null; a command sent before either setter is called names no
	 * appliances at all.
	 */
	public DeleteAppliancesCommand() {
		super();
	}

	public Collection<AppliancePK> getAppliancesPKs() {
		return appliancesPKs;
	}

	public void setAppliancesPKs(Collection<AppliancePK> appliancesPKs) {
		this.appliancesPKs = appliancesPKs;
	}

	public Collection<Integer> getAppliancesIDs() {
		return appliancesIDs;
	}

	public void setAppliancesIDs(Collection<Integer> appliancesIDs) {
		this.appliancesIDs = appliancesIDs;
	}
}
