/*
 * Wraps the single Appliance matching the IP address; nothing here rejects null, so getAppliance
 * may return null and callers should check before use.
 */
package com.cydavik.cc.bl.command.objects.impl.appliance.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * The appliance found by IP address.
 */
public class GetApplianceByIPAddressCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3343898919004688393L;

	protected Appliance appliance;

	public GetApplianceByIPAddressCommandResult(Appliance appliance) {
		super();
		this.appliance = appliance;
	}

	public Appliance getAppliance() {
		return appliance;
	}
}
