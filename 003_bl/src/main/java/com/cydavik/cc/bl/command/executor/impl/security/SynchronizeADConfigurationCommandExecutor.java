/*
 * Runs the AD configuration synchronization as a command. When the command asks for maintenance
 * mode, it first reads the system mode property through the config manager, then builds an
 * ADConfigurationSynchronizer and calls synchronize. A synchronizer failure is logged with a
 * message code and an error code chosen from the exception type and message, then rethrown as a
 * CommandException. Success returns an empty SuccessCommandResult.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.SynchronizeADConfigurationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.security.ad.ADConfigurationSynchronizer;
import com.cydavik.cc.bl.security.ad.exceptions.ADConfigurationSynchronizationException;
import com.cydavik.cc.bl.security.ad.exceptions.DNSResolverException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;

import org.apache.log4j.Level;

/*
 * Executes a synchronization of AD configuration with the DB.
 */
public class SynchronizeADConfigurationCommandExecutor extends AbstractCommandExecutor {
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SynchronizeADConfigurationCommand cmd = (SynchronizeADConfigurationCommand) command;

		//read the system mode; failing to read it aborts the command.
		if (cmd.isMaintenanceModeRequired()) {
			try {
				ConfigManager configManager = BeanHelper.getConfigManager();
				configManager.getProperty("system.mode");				
			}
			catch (ConfigManagerException cme) {
				// The message comes from the core messages bundle under this executor's key, and
				// the command ends before any synchronization is tried.
				throw new Exception (CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.security.SynchronizeADConfigurationCommandExecutor.EXCEPTION_PROBLEMS_DETERMINE_MAINTENANCE_MODE"));
			}
		}
		
		Collection modulesForSynchronization = cmd.getModulesForSynchronization();
		
		try {
			if (modulesForSynchronization != null && !modulesForSynchronization.isEmpty()) {
				throw new Exception ("Not implemented !!!!!!!!!!!!!!!!!");
			}
			// A new synchronizer is built on every execution, so no synchronizer state carries
			// over between commands.
			ADConfigurationSynchronizer synchronizer = new ADConfigurationSynchronizer();
			synchronizer.synchronize();
		}
		catch (DNSResolverException e) {
			// A DNS resolver failure is reported as being unable to get domain controllers. The
			// level check guards only the log call; the wrapped rethrow happens either way.
			if (errorLogger.isEnabledFor (Level.ERROR)) {
				errorLogger.error (MessageCode.AD_SYNCHRONIZATION_FAILURE, ErrorCode.UNABLE_GET_DOMAIN_CONTROLLERS, null);
			}
			throw new CommandException (e);
		}
		catch (ADConfigurationSynchronizationException e) { 
			// The error code is picked by exact text match on the exception message, so these two
			// strings must stay identical to the messages the synchronizer throws. Any other text
			// falls back to the generic failure code, and every branch rethrows.
			if (e.getMessage().equals("Provided credentials are invalid.")) {
				errorLogger.error (MessageCode.AD_SYNCHRONIZATION_FAILURE, ErrorCode.AD_SYNCHRONIZATION_AUTHENTICATION_FAILURE, null);
			}
			else if (e.getMessage().equals("Problems synching AD configuration with DB.")) {
				errorLogger.error (MessageCode.AD_SYNCHRONIZATION_FAILURE, ErrorCode.AD_SYNCHRONIZATION_PROBLEMS_WITH_DB, null);
			}
			else {
				errorLogger.error (MessageCode.AD_SYNCHRONIZATION, ErrorCode.AD_SYNCHRONIZATION_FAILURE, null);
			}
			throw new CommandException (e);
		}
		
		return new SuccessCommandResult();
	}

}
