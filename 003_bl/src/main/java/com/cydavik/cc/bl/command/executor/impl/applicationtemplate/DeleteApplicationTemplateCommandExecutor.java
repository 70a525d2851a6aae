/*
 * Deletes an application template by passing the template carried in the command, with the
 * executor's context, to the application manager and returning a success result.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtemplate;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.DeleteApplicationTemplateCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteApplicationTemplateCommandExecutor extends AbstractCommandExecutor {

	public CommandResult executeImpl(Command command) throws Exception {
		// Any other command type raises ClassCastException at this cast.
		DeleteApplicationTemplateCommand datCmd = (DeleteApplicationTemplateCommand)command;

		ApplicationTemplate applicationTemplate = datCmd.getApplicationTemplate();

		ApplicationManager appManager = BeanHelper.getApplicationManager();

		// The whole template object is handed over, not only its key.
		appManager.deleteApplicationTemplate(getContext(), applicationTemplate);

		return new SuccessCommandResult();
	}

}
