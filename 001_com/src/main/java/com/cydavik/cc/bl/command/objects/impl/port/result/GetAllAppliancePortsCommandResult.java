/*
 * Returns an appliance key together with a list of its ports, both fixed at construction; it holds
 * a list, where the key-only variant holds a collection.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.List;

public class GetAllAppliancePortsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = -526832413723138005L;

	private AppliancePK appliancePK;
	private List ports;

	public GetAllAppliancePortsCommandResult(AppliancePK appliancePK, List ports) {
		this.appliancePK = appliancePK;
		this.ports = ports;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public List getPorts() {
		return ports;
	}
}
