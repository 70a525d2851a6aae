/*
 * Casts the command to the lockout configuration command and hands its configuration to the AAS
 * manager obtained from BeanHelper, then returns a success result. A command of another type fails
 * the cast with ClassCastException. Any exception from the manager propagates to the caller
 * unchanged.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateLockOutSecurityConfigurationCommand;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateLockOutSecurityConfigurationCommandExecutor extends AbstractCommandExecutor {
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateLockOutSecurityConfigurationCommand cmd = (UpdateLockOutSecurityConfigurationCommand) command;
		AASManager aasManager = BeanHelper.getAASManager();

		aasManager.setLockoutConfiguration(cmd.getConfiguration());

		return new SuccessCommandResult();
	}
}
