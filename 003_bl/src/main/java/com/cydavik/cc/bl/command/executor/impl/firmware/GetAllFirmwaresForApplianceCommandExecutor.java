/*
 * Lists the firmware tied to one appliance. The appliance's primary key is taken from the command
 * and given to the firmware manager from BeanHelper with this executor's context, and the returned
 * collection is wrapped in a dedicated result.
 */
package com.cydavik.cc.bl.command.executor.impl.firmware;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.firmware.GetAllFirmwaresForApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.firmware.result.GetAllFirmwaresForApplianceCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllFirmwaresForApplianceCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		GetAllFirmwaresForApplianceCommand gafaCmd = (GetAllFirmwaresForApplianceCommand) cmd;
		// Here the appliance is named by its AppliancePK, whereas the appliance-type lookup takes
		// a full Appliance object.
		AppliancePK appliancePk = gafaCmd.getAppliancePk();
		FirmwareManager firmwareManager = BeanHelper.getFirmwareManager();
		Collection firmwares = firmwareManager.getAllFirmwaresForAppliance(getContext(), appliancePk);
		// The collection is handed over unchanged, and the result type tells the caller which
		// query produced it.
		return new GetAllFirmwaresForApplianceCommandResult(firmwares);
	}

}
