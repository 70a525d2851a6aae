/*
 * Gathers information on all appliances from the appliance manager and wraps it in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetAllAppliancesInfoCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllAppliancesInfoCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		
		Collection info = null;
		try {
			info = appManager.getAllAppliancesInfo();
		} catch (UnsupportedDeviceOperationException e) {
			return null;
		}
		// A null collection also returns null, so a caller cannot tell these two cases apart from
		// the return value.
		if (info == null) {
			return null;
		}
		return new GetAllAppliancesInfoCommandResult(info);
	}
}
