/*
 * Reads the sshserver.port and SSH_CONFIGURATION properties from the config manager into a
 * GetSshServerConfigurationCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.config.ssh;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.ssh.result.GetSshServerConfigurationCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command executor get the SSH server configuration
 */
public class GetSshServerConfigurationCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = 7296477907123793066L;

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		final ConfigManager configManager = BeanHelper.getConfigManager();
		final String portAsString = configManager
				.getProperty("sshserver.port");

		final GetSshServerConfigurationCommandResult result = new GetSshServerConfigurationCommandResult();
		// parseInt throws NumberFormatException for a missing or non-numeric port. Nothing here
		// catches it, so it reaches the caller.
		result.setSshServerPort(Integer.parseInt(portAsString));
		result.setSshServerAuth(configManager.getProperty("SSH_CONFIGURATION"));

		return result;
	}
}
