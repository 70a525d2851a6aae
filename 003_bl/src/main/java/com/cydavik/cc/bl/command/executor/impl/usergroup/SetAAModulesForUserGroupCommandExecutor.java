/*
 * Replaces the set of AAModules linked to a user group, then tells that group's users to refresh
 * their security state. The module update comes first. The group is then read back by key so that
 * its name can be used to find member user names in the user-to-group relation. Those names go
 * into a security-updated event.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetAAModulesForUserGroupCommand;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.query.exceptions.QueryVetoException;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;

/**
 * 
 * Set AAModules in User Group
 *
 */
public class SetAAModulesForUserGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SetAAModulesForUserGroupCommand cmd = (SetAAModulesForUserGroupCommand) command;

		try {
			UserManager userManager = BeanHelper.getUserManager();

			userManager.setAAModulesForUserGroup(cmd.getUserGroupPK(),
					cmd.getModulesPKs());
			
			UserToUserGroupRelation relation = userManager.getUserToUserGroupRelation(false); //we don't to force the refreshing
			UserGroup group = userManager.getUserGroup(ctx, cmd.getUserGroupPK());
			// Members are looked up by group name, not by key, which is why the group is loaded on
			// the line above.
			Collection usersNames = relation.getUserNamesRelatedToUserGroupName(group.getName());
			CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(usersNames, true); //force immediate refresh
			this.sendEvent(securityEvent );			

		} catch (UserManagerException ume) {
			// A QueryVetoException cause is rethrown unwrapped so callers can react to it by type.
			// Any other user manager failure is wrapped with a localized message and keeps the
			// original as its cause.
			Throwable cause = ume.getCause();
			if (cause instanceof QueryVetoException)
				throw (Exception) cause;
			else
				throw new Exception(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.SetAAModulesForUserGroupCommandExecutor.PROBLEMS_SETTING_AA_MODULES"),
						ume);
		}

		return new SuccessCommandResult();

	}

}
