/*
 * Answers whether the current session may run a given command class. It resolves the class name to
 * a command definition and asks the AAS manager to authorize the session against it. Authorization
 * is signalled by the absence of an exception: a normal return gives true, while an unknown class
 * or an authorization failure gives false.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.exceptions.CommandNotFoundException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.HasUserPermissionOnCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.HasUserPermissionOnCommandResult;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AASException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class HasUserPermissionOnCommandExecutor extends
		AbstractCommandExecutor {
	
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		HasUserPermissionOnCommand cmd = (HasUserPermissionOnCommand) command;

		String commandType = cmd.getCommandClass();
		
		CommandExecutorContext ctx = getContext();
		CommandRepository commandRepository = ctx.getCommandRepository();
		try {
			// Throws CommandNotFoundException when no definition is registered for the class name.
			CommandDefinition commandDefinition = commandRepository.getCommandDefinitionByClassName(commandType);
			AASManager aasManager = BeanHelper.getAASManager();
			// A normal return is taken as permission; a denial arrives as an AASException, handled
			// below.
			aasManager.authorize(session, commandDefinition, null);
			return new HasUserPermissionOnCommandResult(true);
		} catch (CommandNotFoundException e) {
			// An unknown command class counts as not permitted and is not logged.
			return new HasUserPermissionOnCommandResult(false);
		} catch (AASException e) {
			// Authorization failures are logged at WARN and answered with false; exceptions of
			// other types are not caught here and reach the caller.
			if(logger.isEnabledFor(Level.WARN)) {
				logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.HasUserPermissionOnCommandExecutor.EXCEPTION_EXECUTE_IMPL_AASEXCEPTION"),e);
			}
			return new HasUserPermissionOnCommandResult(false);
		}
	}
}
