/*
 * Sets or clears an application's default status for a named port type, taking the flag from the
 * command and reporting success. It calls the same manager method as the add executor and differs
 * only in the command type and its accessor names.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateDefaultApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateDefaultApplicationCommandExecutor extends
		AbstractCommandExecutor {

	public CommandResult executeImpl(Command command) throws Exception {

		UpdateDefaultApplicationCommand udaCmd = (UpdateDefaultApplicationCommand)command;
		ApplicationManagerLocal appManager = BeanHelper.getApplicationManagerHome().create();
		appManager.updateDefaultApplication(getContext(), udaCmd.getAppPK(), udaCmd.getPortTypeName(), udaCmd.getIsDefault());
		return new SuccessCommandResult();
	}

}
