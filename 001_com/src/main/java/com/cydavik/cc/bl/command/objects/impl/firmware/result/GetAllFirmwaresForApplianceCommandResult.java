/*
 * A result that returns the firmware for an appliance key as a raw collection, stored and returned
 * without a copy. It answers GetAllFirmwaresForApplianceCommand.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The firmware that can be loaded on the appliance.
 */
public class GetAllFirmwaresForApplianceCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 118038837690051003L;

	protected Collection firmwares;

	public GetAllFirmwaresForApplianceCommandResult(Collection firmwares) {
		super();
		this.firmwares = firmwares;
	}

	public Collection getFirmwares() {
		return firmwares;
	}
}
