/*
 * Updates an application template. It pulls the template from the command, passes it with the
 * executor's context to the application manager, and answers with a success result.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtemplate;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.UpdateApplicationTemplateCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateApplicationTemplateCommandExecutor extends AbstractCommandExecutor {

	public CommandResult executeImpl(Command command) throws Exception {
		UpdateApplicationTemplateCommand uatCmd = (UpdateApplicationTemplateCommand)command;

		ApplicationTemplate applicationTemplate = uatCmd.getApplicationTemplate();

		ApplicationManager appManager = BeanHelper.getApplicationManager();

		// The template carried by the command is passed on as given; this executor reads none of
		// its fields itself.
		appManager.updateApplicationTemplate(getContext(), applicationTemplate);

		return new SuccessCommandResult();
	}

}
