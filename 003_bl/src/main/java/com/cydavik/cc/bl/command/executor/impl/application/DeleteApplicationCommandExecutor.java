/*
 * Deletes one application, identified by the primary key the command carries, through the
 * ApplicationManager and reports success. Unlike the add and update executors, it opens no user
 * transaction of its own. Any exception from the manager propagates unchanged, and no result is
 * built in that case.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.DeleteApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteApplicationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		DeleteApplicationCommand daCmd = (DeleteApplicationCommand) cmd;
		ApplicationPK pk = daCmd.getPk();
		
		// get ApplicationManager
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		
		applicationManager.deleteApplication(getContext(), pk);
		
		return new SuccessCommandResult();
	}

}
