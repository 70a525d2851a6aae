/*
 * Command asking for an appliance's ports with two independent status filters and a security-check
 * flag; the filter flags are stored as given, so both true or both false are accepted.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the ports of an appliance, filtered by status.
 */
public class GetAllAppliancePortsCommand extends AbstractCommand {

	private static final long serialVersionUID = -2221872821940566920L;

	private AppliancePK appliancePK;
	private boolean filterActivePorts;
	private boolean filterInactivePorts;
	private boolean checkSecurity;

	public GetAllAppliancePortsCommand(AppliancePK appliancePK, boolean filterActivePorts, boolean filterInactivePorts) {
		// Delegates with checkSecurity true, so callers that omit the flag get the checked
		// variant.
		this(appliancePK, filterActivePorts, filterInactivePorts, true);
	}

	/**
	 * Full constructor; passing false here is the only way to turn the check off, since the class
	 * has no setter.
	 */
	public GetAllAppliancePortsCommand(AppliancePK appliancePK, boolean filterActivePorts, boolean filterInactivePorts, boolean checkSecurity) {
		this.appliancePK = appliancePK;
		this.filterActivePorts = filterActivePorts;
		this.filterInactivePorts = filterInactivePorts;
		this.checkSecurity = checkSecurity;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public boolean isFilterActivePorts() {
		return filterActivePorts;
	}

	public boolean isFilterInactivePorts() {
		return filterInactivePorts;
	}

	public boolean isCheckSecurity() {
		return checkSecurity;
	}
}
