/*
 * Resolves the real IP address of an appliance. executeImpl loads the appliance by key and returns
 * its real IP address only when it implements NetworkManageable; for any other appliance it
 * returns an ErrorCommandResult holding a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceRealIPAddressCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceRealIPAddressCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * Returns the real IP address of a network manageable appliance.
 */
public class GetApplianceRealIPAddressCommandExecutor extends AbstractCommandExecutor {
	
	/**
	 * 
	 * 
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {		
		GetApplianceRealIPAddressCommand cmd = (GetApplianceRealIPAddressCommand) command;
		
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		Appliance appliance = appManager.getAppliance( getContext(), cmd.getAppliancePK() );
		// instanceof is also false for a null appliance, so a missing record ends in the error
		// result rather than a NullPointerException.
		if (appliance instanceof NetworkManageable) {
			String realIPAddress = ((NetworkManageable)appliance).getRealIpAddress();
			return new GetApplianceRealIPAddressCommandResult(realIPAddress);
		}
		
		// The message text is looked up by its full key in CommandCenterCoreMessages.
		return new ErrorCommandResult(
				CommandCenterCoreMessages.getString(
						"com.cydavik.cc.bl.command.executor.impl.appliance.GetApplianceRealIPAddressCommandExecutor.EXCEPTION_UNABLE_TO_RESOLVE_APPLIANCE_IP_ADDRESS"));
	}
	
}
