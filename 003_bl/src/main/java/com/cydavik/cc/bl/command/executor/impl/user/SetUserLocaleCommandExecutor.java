/*
 * Sets the locale carried by the command on the current session and returns success; nothing is
 * saved through a manager or sent as an event.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.SetUserLocaleCommand;

public class SetUserLocaleCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SetUserLocaleCommand cmd = (SetUserLocaleCommand) command;
		this.getContext().getSession().setLocale(cmd.getLocale());
		return new SuccessCommandResult();
	}

}
