/*
 * Hands the command's application key and parameters to the ApplicationManager to update that
 * application's default startup properties, then reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateApplicationDefaultStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateApplicationDefaultStartupPropertiesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateApplicationDefaultStartupPropertiesCommand cmd = (UpdateApplicationDefaultStartupPropertiesCommand) command;
			
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		// No context and no transaction are supplied here. If the manager throws, the exception
		// propagates and no success result is built.
		applicationManager.updateApplicationDefaultStartupProperties(cmd.getApplicationPK(), cmd.getParameters());
		
		return new SuccessCommandResult();
	}

}
