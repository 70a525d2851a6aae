/*
 * Passes the modules configuration carried by the command to the AAS manager obtained from
 * BeanHelper and returns a success result. A command of another type fails the cast. Any exception
 * from the manager propagates, so success is returned only after the call completes.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateModulesConfigurationCommand;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateModulesConfigurationCommandExecutor extends AbstractCommandExecutor {
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateModulesConfigurationCommand cmd = (UpdateModulesConfigurationCommand) command;

		AASManager aasManager = BeanHelper.getAASManager();

		aasManager.setModuleConfiguration(cmd.getConfiguration());

		return new SuccessCommandResult();
	}
}
