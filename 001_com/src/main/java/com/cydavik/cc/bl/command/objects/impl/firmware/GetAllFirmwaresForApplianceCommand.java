/*
 * Takes only an appliance key, whereas GetAllFirmwareForApplianceTypeCommand takes a whole
 * Appliance object. The key is set only in the constructor and has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.firmware;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * Gets all firmware that can be loaded on an appliance.
 */
public class GetAllFirmwaresForApplianceCommand extends AbstractCommand {

	private static final long serialVersionUID = 4481798172697464705L;

	protected AppliancePK appliancePk;

	public GetAllFirmwaresForApplianceCommand(AppliancePK appliancePk) {
		super();
		this.appliancePk = appliancePk;
	}

	public AppliancePK getAppliancePk() {
		return appliancePk;
	}
}
