/*
 * Returns one appliance key and a list of ports tied to control permission, both set once in the
 * constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.List;

public class GetAllInactiveAppliancePortsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -357102736948739473L;

	private AppliancePK appliancePK;
	/**
	 * Raw list, and the only port list here; unlike the all-ports results there is no separate
	 * view list.
	 */
	private List portsWithControlPermission;

	public GetAllInactiveAppliancePortsCommandResult(AppliancePK appliancePK, List portsWithControlPermission) {
		this.appliancePK = appliancePK;
		this.portsWithControlPermission = portsWithControlPermission;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public List getPortsWithControlPermission() {
		return portsWithControlPermission;
	}
}
