package com.cydavik.cc.bl.command.executor.impl.config.http;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.http.UpdateHttpPortConfigurationCommand;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CCConstants;

/**
 * Stores the HTTP port of the web server in the configuration, after ChangeHttpPortCommand has
 * moved the web server to it.
 */
public class UpdateHttpPortConfigurationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		UpdateHttpPortConfigurationCommand cmd = (UpdateHttpPortConfigurationCommand) command;
		// This writes the setting only and runs no script, so it should follow a successful
		// ChangeHttpPortCommand with the same port.
		BeanHelper.getConfigManager().setProperty(CCConstants.CC_CONFIG_KEY_HTTP_PORT, cmd.getHttpPort());
		return new SuccessCommandResult();
	}
}
