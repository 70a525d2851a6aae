/*
 * Looks up the status of one outlet port: the command is cast to its concrete type, its port key
 * is passed with the execution context to the appliance manager, and the status that comes back is
 * wrapped in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.config.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.port.GetRiloOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.config.port.result.GetRiloOutletPortStatusCommandResult;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetRiloOutletPortStatusCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// A command of any other type fails here with ClassCastException, which propagates out of
		// executeImpl.
		GetRiloOutletPortStatusCommand cmd = (GetRiloOutletPortStatusCommand)command;
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		RiloOutletStatus status = appManager.getOutletStatus(getContext(),cmd.getRiloPortPK());
		
		return new GetRiloOutletPortStatusCommandResult(status);
	}

}
