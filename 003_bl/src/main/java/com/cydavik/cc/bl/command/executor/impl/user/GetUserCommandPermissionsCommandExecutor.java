/*
 * Reports which command classes the logged-in user may run. It first checks that the requested
 * user key matches the session principal. It then asks the user manager for the commands permitted
 * under the principal's authorization name and maps each command name to its class name through
 * the context's command repository. Names the repository does not know are logged and left out, so
 * the result holds only classes that could be resolved.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.exceptions.CommandNotFoundException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.loader.CommandDefinition;
import com.cydavik.cc.bl.command.loader.CommandRepository;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetUserCommandPermissionsCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetUserCommandPermissionsCommandResult;
import com.cydavik.cc.bl.objects.persistable.command.pk.CommandPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Priority;

public class GetUserCommandPermissionsCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetUserCommandPermissionsCommand cmd = (GetUserCommandPermissionsCommand) command;
		
		CCPrincipal principal = (CCPrincipal) getContext().getSession().getSecurityContext().getPrincipal();
		// The comparison ignores case, so "Admin" and "admin" match; a request for any other uid
		// fails with an exception, so only the principal's own permissions can be listed.
		if (!principal.getName().equalsIgnoreCase(cmd.getUserPK().getUid())) {
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.GetUserCommandPermissionsCommandExecutor.EXCEPTION_CHECK_PERMISSIONS"));
		}
		
		// Without an authorization name the result carries null, not an empty list, and callers
		// must tell this apart from a user with no permitted commands.
		if (principal.getAuthorizationName() == null) {
			return new GetUserCommandPermissionsCommandResult(null);
		}
		
		UserManager userManager = BeanHelper.getUserManager();
		// Permissions are looked up by the authorization name, which may differ from the principal
		// name checked above.
		Collection permittedCommands = userManager.getAvailableCommandsForUser(ctx, new UserPK(principal.getAuthorizationName()));
		Collection<String> commandClassNames = new ArrayList<String>();
		
		CommandRepository commandRepository = getContext().getCommandRepository();

		// A null or empty collection skips the loop and yields an empty list.
		if (permittedCommands != null && !permittedCommands.isEmpty()) 
		{
			Iterator it = permittedCommands.iterator();
			while (it.hasNext()) {
				com.cydavik.cc.bl.objects.persistable.command.Command availableCommand = (com.cydavik.cc.bl.objects.persistable.command.Command) it.next();
				String commandName = ((CommandPK) availableCommand.getPrimaryKey()).getName();
				try
				{
					CommandDefinition commandDefinition = commandRepository.getCommandDefinitionByName(commandName);
					commandClassNames.add(commandDefinition.getCommandClass());
				} catch (CommandNotFoundException e) {
					if (logger.isEnabledFor(Priority.WARN)) {
						logger.warn(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.user.GetUserCommandPermissionsCommandExecutor.EXCEPTION_EXECUTE_IMPL_COMMAND_NOT_FOUND"),e);
					}
				}
			}
		}
		
		return new GetUserCommandPermissionsCommandResult(commandClassNames);
	}
}
