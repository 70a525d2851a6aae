package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

/**
 * Gets all firmware that fits the type of the given appliance.
 */
public class GetAllFirmwareForApplianceTypeCommand extends AbstractCommand {

	private static final long serialVersionUID = 3412954243003929792L;

	/**
	 * The whole appliance is sent, not its key; GetAllFirmwaresForApplianceCommand takes an
	 * AppliancePK instead.
	 */
	protected Appliance appliance;

	public GetAllFirmwareForApplianceTypeCommand(Appliance appliance) {
		super();
		this.appliance = appliance;
	}

	public Appliance getAppliance() {
		return appliance;
	}
}
