/*
 * Asks the appliance manager for the admin access points of the appliance whose key the command
 * carries, using the executor's context, and returns that collection in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceAdminAccessPointsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceAdminAccessPointsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetApplianceAdminAccessPointsCommandExecutor extends AbstractCommandExecutor {

	/**
	 * <p>Retrieves the admin access points of the appliance 
	 * named by the command.</p>
	 * 
	 * @param command
	 * @return command result
	 * @throws Exception
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// A command of another type fails this cast with ClassCastException before any manager is
		// fetched.
		GetApplianceAdminAccessPointsCommand cmd = (GetApplianceAdminAccessPointsCommand)command;
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		// The collection goes into the result as returned, so an empty or null collection reaches
		// the caller unchanged.
		Collection result = applianceManager.getApplianceAdminAccessPoints(
				getContext(), cmd.getAppliancePK() );
		GetApplianceAdminAccessPointsCommandResult resultCmd = 
			new GetApplianceAdminAccessPointsCommandResult(result);
		return resultCmd;
	}

}
