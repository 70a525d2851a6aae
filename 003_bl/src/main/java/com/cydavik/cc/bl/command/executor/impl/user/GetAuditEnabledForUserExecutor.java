/*
 * Answers whether audit trail is enabled for a user, letting a global configuration switch
 * override the per-user setting.
 */
package com.cydavik.cc.bl.command.executor.impl.user;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.GetAuditEnabledForUserCommand;
import com.cydavik.cc.bl.command.objects.impl.user.result.GetAuditEnabledForUserResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Executes command to see if the given user has audit trail enabled
 * 
 */
public class GetAuditEnabledForUserExecutor extends AbstractCommandExecutor {
	private static final long serialVersionUID = 6941186694804852065L;

	public CommandResult executeImpl(Command command) throws Exception {
		GetAuditEnabledForUserCommand cmd = (GetAuditEnabledForUserCommand) command;
		final ConfigManager cm = BeanHelper.getConfigManager();
		final String value = cm.getProperty("require_auditing");
		// Only the exact, case-sensitive value "false" turns auditing off for everyone; a missing
		// property or any other value, such as "FALSE" or "no", falls through to the per-user
		// lookup.
		if (value != null && value.equals("false")) {
			return new GetAuditEnabledForUserResult(false);
		}
		// Reached when global auditing is not switched off, so the user manager's per-user flag
		// decides.
		return new GetAuditEnabledForUserResult(BeanHelper.getUserManager().getAuditEnabledForUser(cmd.getUserPk()));
	}
}
