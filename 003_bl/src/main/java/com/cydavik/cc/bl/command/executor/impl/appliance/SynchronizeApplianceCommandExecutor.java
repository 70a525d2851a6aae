/*
 * Pushes the stored configuration of one appliance from the database to the device, for the
 * appliance key carried by the command. Failures from the manager propagate as exceptions rather
 * than being encoded in the result, and no lock check or event happens here.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.SynchronizeApplianceCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class SynchronizeApplianceCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		SynchronizeApplianceCommand synchronizeApplianceCommand = (SynchronizeApplianceCommand) cmd;
		//
		//	Extract the required bean from the application context
		//
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		//
		// Synchronize the appliance
		//
		applianceManager.synchronizeApplianceFromDBToDevice(getContext(), synchronizeApplianceCommand.getAppliancePK());
		//
		//	Return successful command result
		//
		return new SuccessCommandResult();
	}
}
