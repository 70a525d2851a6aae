/*
 * Returns the URL for connecting to an appliance. executeImpl takes the appliance key from the
 * command and hands it, with the executor's context, to the ApplianceManager, which builds the
 * URL; the executor only wraps the returned string in a GetApplianceConnectionURLCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceConnectionURLCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceConnectionURLCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Delegates a command to get the connection URL to the appliance to the appliance manager
 */
public class GetApplianceConnectionURLCommandExecutor extends AbstractCommandExecutor {
	/**
	 * 
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {		
		GetApplianceConnectionURLCommand cmd = (GetApplianceConnectionURLCommand) command;
		
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		String connectionURL = appManager.getApplianceConnectionURL(getContext(), cmd.getAppliancePK());
		
		return new GetApplianceConnectionURLCommandResult(connectionURL);
	}
}
