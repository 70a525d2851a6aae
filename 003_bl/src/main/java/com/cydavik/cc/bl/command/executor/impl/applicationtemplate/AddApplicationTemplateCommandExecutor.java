/*
 * Adds an application template. It takes the template from the command, hands it with the
 * executor's context to the application manager, and returns a success result.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtemplate;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.AddApplicationTemplateCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddApplicationTemplateCommandExecutor extends AbstractCommandExecutor{

	public CommandResult executeImpl(Command command) throws Exception {
		AddApplicationTemplateCommand aatCmd = (AddApplicationTemplateCommand)command;

		ApplicationTemplate applicationTemplate = aatCmd.getApplicationTemplate();

		ApplicationManager appManager = BeanHelper.getApplicationManager();

		// Exceptions from the manager propagate unchanged, so a success result means only that the
		// call returned without throwing.
		appManager.addApplicationTemplate(this.getContext(), applicationTemplate);

		return new SuccessCommandResult();
	}

}
