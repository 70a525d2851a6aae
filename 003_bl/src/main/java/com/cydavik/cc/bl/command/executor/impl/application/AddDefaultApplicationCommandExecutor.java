/*
 * Sets whether an application is the default for a port type. It passes the command's application
 * key, port type and default flag to the application manager and then reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.AddDefaultApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddDefaultApplicationCommandExecutor extends AbstractCommandExecutor {

	public CommandResult executeImpl(Command cmd) throws Exception {

		// The cast throws ClassCastException if any other command type is routed to this executor.
		AddDefaultApplicationCommand defaultApplicationCmd = (AddDefaultApplicationCommand)cmd;
		
		ApplicationManagerLocal appManager = BeanHelper.getApplicationManagerHome().create();
		
		appManager.updateDefaultApplication(getContext(), defaultApplicationCmd.getApplicationPK(), 
				defaultApplicationCmd.getPortType(), defaultApplicationCmd.getIsDefault());

		return new SuccessCommandResult();
	}

}
