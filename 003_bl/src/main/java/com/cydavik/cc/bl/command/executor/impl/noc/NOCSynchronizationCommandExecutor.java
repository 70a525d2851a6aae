/*
 * Asks the NOC manager to synchronize targets with the NOC named by the configuration primary key
 * in the command. The call is made directly, so any exception it throws reaches the caller
 * unchanged. When it returns, the executor reports success with a SuccessCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.noc;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.noc.NOCSynchronizationCommand;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.webservice.client.noc.manager.NOCManager;

public class NOCSynchronizationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		NOCSynchronizationCommand cmd = (NOCSynchronizationCommand) command;

		NOCManager nocManager = BeanHelper.getNOCManager();
		
		nocManager.synchronizeTargetsWithNOC(cmd.getNocConfigurationPK());

		return new SuccessCommandResult();
		
	}

}
