/*
 * Clears an application's default status for a port type. It uses the same manager update as the
 * add and update executors, but always passes Boolean.FALSE instead of a flag from the command,
 * then reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.DeleteDefaultApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteDefaultApplicationCommandExecutor extends
		AbstractCommandExecutor {

	public CommandResult executeImpl(Command cmd) throws Exception {

		DeleteDefaultApplicationCommand defaultApplicationCmd = (DeleteDefaultApplicationCommand) cmd;
		
		ApplicationManagerLocal appManager = BeanHelper
				.getApplicationManagerHome().create();

		// No exception is caught here, so any manager failure propagates and SuccessCommandResult
		// is returned only once the update completes.
		appManager.updateDefaultApplication(getContext(), defaultApplicationCmd.getApplicationPK(), 
				defaultApplicationCmd.getPortType(), Boolean.FALSE);
		
		return new SuccessCommandResult();
	}

}
