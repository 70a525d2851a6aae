package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.user.DeleteUserCommand;
import com.cydavik.cc.bl.command.objects.impl.usergroup.DeleteUserGroupCommand;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.usergroup.DeleteUserGroupEvent;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Deletes a user group. The deletion is refused while any non-AD user has this as their only
 * group.
 */
public class DeleteUserGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		DeleteUserGroupCommand deleteUserGroupCommand = (DeleteUserGroupCommand) command;
		UserManager userManager = BeanHelper.getUserManager();

		/**
		 * Delete user group requires the following process: 1. Get all users
		 * that are in the group. 2. AD users (names containing '@') that
		 * belong ONLY to this group are deleted. 3. Find out if any other
		 * users belong ONLY to this group. If the deletion went through,
		 * these users would not be in any group anymore. 4. If there are such
		 * users, then throw an exception listing them so that the front-end
		 * can show the user. 5. If there are no users that are solely relying
		 * on this user group, then allow the removal of the user group.
		 */

		// userNotRelatedToOtherGroups contains users that are not related to
		// other user groups.
		Collection userNotRelatedToOtherGroups = new ArrayList();
		UserGroupPK groupPk = deleteUserGroupCommand.getUserGroupPK();
		UserGroup userGroupToDelete = userManager.getUserGroup(
				getContext(), groupPk);

		// get the user group relation.
		UserToUserGroupRelation relation = userManager
				.getUserToUserGroupRelation(false);
		// get users related to user group that is about to be deleted.
		Collection usersInDeletedGroup = relation.getUserNamesRelatedToUserGroupName(userGroupToDelete.getName());
		Iterator it = usersInDeletedGroup.iterator();
		Collection adUsersToDelete = new LinkedList();
		ArrayList lstUsersToDeleteFromGroup = new ArrayList();
		StringBuffer adUsers = new StringBuffer();
		
		while (it.hasNext()) {
			String userName = it.next().toString();
			// groups the user belongs to
			Collection userToGroup = relation.getUserGroupNamesRelatedToUserName(userName);
			// A name with '@' counts as an AD user. An AD user whose only group is this one is
			// deleted outright, through a separate DeleteUserCommand.
			if ((userName.indexOf('@') > -1) && (userToGroup.size() == 1)) {

				// Add AD user to list
				adUsersToDelete.add(userName);
				adUsers.append(userName + ", ");
			}
			else if (userToGroup.size() == 1) {
				userNotRelatedToOtherGroups.add(userName);
			}
			else { // The user belongs to other groups too and is only removed from this one
				// Users in other groups too only lose this membership. They are the event
				// recipients and get security updates.
				lstUsersToDeleteFromGroup.add(userName);
			}
		}

		// The group is deleted only when no non-AD user would be left without a group.
		if (userNotRelatedToOtherGroups.size() == 0) {
			Iterator adIt = adUsersToDelete.iterator();
			while (adIt.hasNext()) {
				// execute Delete User Command
				// delete ONLY AD users.
				BeanHelper
						.getCommandProcessor()
						.execute(
								ctx.getSession().getSessionID(),
								new DeleteUserCommand(new UserPK(adIt.next().toString())));
			}
			userManager.deleteUserGroup(getContext(), groupPk);

			DeleteUserGroupEvent event = new DeleteUserGroupEvent(groupPk,
					userGroupToDelete.getName(), ctx.getLoggedUserName());
			// The recipients are only the users who remain in other groups.
			String[] arr = new String[lstUsersToDeleteFromGroup.size()];
			event.setRecipients((String[]) lstUsersToDeleteFromGroup
					.toArray(arr));
			sendEvent(event);

			Iterator iter = lstUsersToDeleteFromGroup.iterator();
			while (iter.hasNext()) {
				String strUserName = iter.next().toString();
				CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(
						strUserName, true);
				sendEvent(securityEvent);
			}
			return new SuccessCommandResult();
		} // end if.
		else {
			// build the comma separated users not related to other groups. This
			// will be sent back to the front-end as an error message
			it = userNotRelatedToOtherGroups.iterator();
			StringBuffer usersNotRelated = new StringBuffer();
			while (it.hasNext()) {
				String userName = (String) it.next();
				usersNotRelated.append(userName + ", ");
			}
			// remove the trailing ", "
			usersNotRelated.deleteCharAt(usersNotRelated.length() - 1);
			usersNotRelated.deleteCharAt(usersNotRelated.length() - 1);

			throw new UserManagerException(
					CommandCenterCoreMessages
							.getString(
									"com.cydavik.cc.bl.users.UserManagerBean.EXCEPTION_UNABLE_TO_DELETE_USER_GROUP_WITH_USERS_BELONGING_TO_SINGLE_GROUP",
									new String[] { usersNotRelated.toString() }));
		}

	}

}
