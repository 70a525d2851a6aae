/*
 * Stops management of one appliance and reports how that went. It first refuses to run if the
 * operations register shows the appliance locked, then asks the ApplianceManager to stop
 * management, passing the command's forced flag. Two kinds of nested failure are rethrown to the
 * caller, while any other ApplianceManagerException is returned inside the result. On success it
 * sends a pause event carrying the manager's restarted flag.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.DisconectActivePortNotPerformedExcerption;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.exceptions.UserInputRequiredException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.StopApplianceManagementCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.StopApplianceManagementCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class StopApplianceManagementCommandExecutor
		extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		
		StopApplianceManagementCommand command = (StopApplianceManagementCommand) cmd;
		
		//
		//	Extract the required bean from the application context
		//
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		//
		// Check is there any operation in progress on the appliance.
		//
		ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister.getInstance();
		// This only reads the register; the executor registers no operation of its own, so the
		// check simply refuses to start while another registered operation holds the appliance.
		if (operationsRegister.isApplianceLocked(command.getAppliancePK())) {
			throw new ApplianceManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCE_LOCKED"));
		}
		//
		// Execute
		//
		boolean restarted = false;
		try {
			// restarted stays false unless this call returns normally, and only then is it carried
			// by the pause event.
			restarted = applianceManager.stopApplianceManagement(getContext(), command.getAppliancePK(), command.isForced(), false);
		} catch (ApplianceManagerException e) {
			// Only these two nested causes propagate. Any other ApplianceManagerException becomes
			// a failed result and no event is sent. Exceptions of other types are not caught and
			// propagate unchanged.
			if (e.getNestedThrowable() instanceof DisconectActivePortNotPerformedExcerption) {
				throw e;
			} else if (e.getNestedThrowable() instanceof UserInputRequiredException) {
				throw e;
			}
			return new StopApplianceManagementCommandResult(e);
		}
		//
		// Send events
		//
		sendEvent(new PauseApplianceManagementEvent(command.getAppliancePK(), restarted));
		
		// A null exception marks the result as successful.
		return new StopApplianceManagementCommandResult(null);
	}

}
