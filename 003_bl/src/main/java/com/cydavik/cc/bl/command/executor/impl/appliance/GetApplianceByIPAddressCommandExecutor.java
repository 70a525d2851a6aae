/*
 * Looks up one appliance by its IP address. executeImpl casts the command, passes its IP address
 * together with the executor's context to the ApplianceManager, and wraps whatever appliance comes
 * back in a GetApplianceByIPAddressCommandResult without checks of its own.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceByIPAddressCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceByIPAddressCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Executes the {@link GetApplianceByIPAddressCommand} command.
 * 
 */
public class GetApplianceByIPAddressCommandExecutor extends AbstractCommandExecutor {
	/**
	 * 
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {		
		GetApplianceByIPAddressCommand cmd = (GetApplianceByIPAddressCommand) command;

		ApplianceManager appManager = BeanHelper.getApplianceManager();
		Appliance appliance = appManager.getApplianceByIPAddress( getContext() , cmd.getIpAddress() );
		
		return new GetApplianceByIPAddressCommandResult(appliance);
	}
}
