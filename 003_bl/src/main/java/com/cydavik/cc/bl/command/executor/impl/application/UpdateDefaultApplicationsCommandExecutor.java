/*
 * Passes the command's mappings to the ApplicationManager to update the default applications, and
 * reports success once that call returns.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateDefaultApplicationsCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateDefaultApplicationsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateDefaultApplicationsCommand cmd = (UpdateDefaultApplicationsCommand) command;
			
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		// Uses the inherited ctx field and opens no transaction of its own. An exception from the
		// manager propagates instead of producing the success result.
		applicationManager.updateDefaultApplications(ctx, cmd.getMappings());
		
		return new SuccessCommandResult();	}

}
