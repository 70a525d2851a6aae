/*
 * Identifies the server by its appliance key, not by a full appliance object, and adds a forced
 * flag. Both values are set once in the constructor and returned unchanged by the getters.
 */
package com.cydavik.cc.bl.command.objects.impl.virtualization;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Reboots a virtual server, forced or not.
 */
public class RebootVirtualServerCommand extends AbstractCommand {

	private static final long serialVersionUID = 786808348790519694L;

	protected AppliancePK appliancePK;
	protected boolean forced;

	public RebootVirtualServerCommand(AppliancePK appliancePK, boolean forced) {
		super();
		this.appliancePK = appliancePK;
		this.forced = forced;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public boolean isForced() {
		return forced;
	}
}
