/*
 * A result that returns, as a raw collection stored without a copy, the firmware matching the
 * Appliance given to GetAllFirmwareForApplianceTypeCommand. The collection is set only by the
 * constructor.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.Collection;

/**
 * The firmware that fits the appliance type.
 */
public class GetAllFirmwareForApplianceTypeCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 1845391079251472127L;

	protected Collection allFirmwareForApplianceType;

	public GetAllFirmwareForApplianceTypeCommandResult(Collection allFirmwareForApplianceType) {
		super();
		this.allFirmwareForApplianceType = allFirmwareForApplianceType;
	}

	public Collection getAllFirmwareForApplianceType() {
		return allFirmwareForApplianceType;
	}
}
