/*
 * Command asking for the active port keys of an appliance, with an optional security override set
 * after construction.
 */
package com.cydavik.cc.bl.command.objects.impl.port;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets the keys of the active ports of an appliance.
 */
public class GetAllAppliancePortPKCommand extends AbstractCommand {

	private static final long serialVersionUID = 1525078752594123692L;

	private AppliancePK appliancePK;
	/**
	 * Only setOverrideSecurity changes this; a freshly built command has it false, Java's default
	 * for an unset boolean field.
	 */
	private boolean overrideSecurity;

	public GetAllAppliancePortPKCommand(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public boolean isOverrideSecurity() {
		return overrideSecurity;
	}

	public void setOverrideSecurity(boolean overrideSecurity) {
		this.overrideSecurity = overrideSecurity;
	}
}
