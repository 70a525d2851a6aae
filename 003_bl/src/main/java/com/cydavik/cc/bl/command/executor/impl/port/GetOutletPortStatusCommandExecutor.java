/*
 * Fetches the status of a single outlet port. The command's outlet key and the executor's context
 * go to the appliance manager, and the OutletStatus that comes back is wrapped in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetOutletPortStatusCommandResult;
import com.cydavik.cc.bl.objects.dto.port.OutletStatus;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetOutletPortStatusCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		GetOutletPortStatusCommand cmd = (GetOutletPortStatusCommand) command;
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		
		// Whatever status object the manager returns, including null, goes into the result without
		// a check; an exception from the manager propagates out of executeImpl.
		OutletStatus status = appManager.getOutletStatus( getContext(), cmd.getOutletPortPK());
		
		return new GetOutletPortStatusCommandResult(status);
	}
	
}
