/*
 * Returns the port keys of one appliance together with that appliance's key, so the caller knows
 * which appliance the collection belongs to.
 */
package com.cydavik.cc.bl.command.objects.impl.port.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

import java.util.Collection;

public class GetAllAppliancePortPKCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1280560677403584524L;

	private AppliancePK appliancePK;
	/**
	 * Raw collection; the element type is not enforced at compile time.
	 */
	private Collection portPKs;

	public GetAllAppliancePortPKCommandResult(AppliancePK appliancePK, Collection portPKs) {
		this.appliancePK = appliancePK;
		this.portPKs = portPKs;
	}

	public AppliancePK getAppliancePK() {
		return appliancePK;
	}

	public Collection getPortPKs() {
		return portPKs;
	}
}
