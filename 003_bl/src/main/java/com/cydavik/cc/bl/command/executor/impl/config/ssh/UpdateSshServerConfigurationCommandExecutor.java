/*
 * Changes the configured SSH server port only when the requested port differs from the stored one.
 * Inside a user transaction it saves the new sshserver.port and runs a SetPortForwardingCommand
 * through the CommandProcessor, mapping the port the running server is bound to onto the new port.
 * On any exception the transaction is rolled back and the exception rethrown. The shared
 * SuccessCommandResult is returned in every other case.
 */
package com.cydavik.cc.bl.command.executor.impl.config.ssh;

import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.SetPortForwardingCommand;
import com.cydavik.cc.bl.command.objects.impl.config.ssh.UpdateSshServerConfigurationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command executor is used to update the SSH port that the CommandCenter SSH server bind to.
 */
public class UpdateSshServerConfigurationCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = 2156326287428843808L;

	public static final int LOCAL_SSH_PORT = 2222;

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		final UpdateSshServerConfigurationCommand command = (UpdateSshServerConfigurationCommand) cmd;
		final int newPort = command.getSshServerPort();

		final ConfigManager configManager = BeanHelper.getConfigManager();
		final String portAsString = configManager
				.getProperty("sshserver.port");
		final int oldPort = Integer.parseInt(portAsString);

		// An unchanged port returns success without starting a transaction or touching forwarding.
		if (newPort != oldPort) {
			try {
				// The property write and the forwarding command run between begin and commit, so
				// an exception in either reaches the rollback below.
				ctx.getEJBSessionContext().getUserTransaction().begin();

				configManager.setProperty("sshserver.port",
						Integer.toString(newPort));

				final SetPortForwardingCommand.ForwardingEntry[] forwardingEntries;
				// Maps the local port the running server is bound to (the one configured when it
				// started) to the newly configured external port.
				forwardingEntries = new SetPortForwardingCommand.ForwardingEntry[] { new SetPortForwardingCommand.ForwardingEntry(
						"CCSSH", new Integer(
								BeanHelper.getSshServerExportObject().getServerPort()[0]), new Integer(newPort)) };

				final CommandProcessor commandProcessor = BeanHelper.getCommandProcessor();
				commandProcessor.execute(ctx.getSession().getSessionID(),
						new SetPortForwardingCommand(forwardingEntries));

				ctx.getEJBSessionContext().getUserTransaction().commit();
			} catch (Exception ex) {
				// If rollback itself throws, that exception replaces the original one.
				ctx.getEJBSessionContext().getUserTransaction().rollback();
				throw ex;
			}
		}

		return SuccessCommandResult.getSharedInstance();
	}

}
