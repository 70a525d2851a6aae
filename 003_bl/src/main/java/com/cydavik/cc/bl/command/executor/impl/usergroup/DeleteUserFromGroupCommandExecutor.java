/*
 * Removes one user from one group. It refuses the super user, asks the user manager whether the
 * removal is allowed, and only then deletes the membership. It then announces the removal and a
 * security update for that user. Finally, if the user is left with no group at all, it sends a
 * logout for each of that user's open sessions.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.DeleteUserFromGroupCommand;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.event.objects.usergroup.DeleteUserFromGroupEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSession;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.users.exceptions.UserManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

public class DeleteUserFromGroupCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteUserFromGroupCommand deleteUserFromGroupCommand = (DeleteUserFromGroupCommand) command;
		UserManager userManager = BeanHelper.getUserManager();
		UserPK userPK = deleteUserFromGroupCommand.getUserPK();

		// A case-insensitive match on the uid returns an authorization error before any validation
		// or change.
		if (userManager.getSuperUserName().equalsIgnoreCase(userPK.getUid())) {
			return new ErrorCommandResult(
					new AASAuthorizationException(
							CommandCenterCoreMessages
									.getString(
											"com.cydavik.cc.bl.command.executor.impl.usergroup.DeleteUserFromGroupCommandExecutor.EXCEPTION_UNABLE_TO_DELETE_FROM_SUPER_USER_GROUP",
											new String[] { userPK.getUid() })));
		}

		// The single user is wrapped in a one-element collection because canDeleteUsersFromGroup
		// takes a set of users. A UserManagerException from it is logged at INFO and returned as
		// an error with nothing changed.
		try {
			Collection usersToDelete = new ArrayList();
			usersToDelete.add(deleteUserFromGroupCommand.getUserPK());
			userManager.canDeleteUsersFromGroup(getContext(),
					deleteUserFromGroupCommand.getGroupPK(), usersToDelete);
		} catch (UserManagerException uex) {
			if (logger.isEnabledFor(Level.INFO))
				logger.info(uex.getMessage(), uex);
			return new ErrorCommandResult(uex);
		}

		// The delete runs only after the check above has passed. The events follow it, so they are
		// published only for a removal that was actually stored.
		userManager.deleteUserFromGroup(getContext(),
				deleteUserFromGroupCommand.getUserPK(),
				deleteUserFromGroupCommand.getGroupPK());
		DeleteUserFromGroupEvent event = new DeleteUserFromGroupEvent(
				deleteUserFromGroupCommand.getUserPK(),
				deleteUserFromGroupCommand.getGroupPK());
		sendEvent(event);

		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(
				deleteUserFromGroupCommand.getUserPK().getUid(), true);
		sendEvent(securityEvent);

		// This runs after the delete so that the group lookup already sees the membership as gone;
		// run earlier, the user would still appear to be in this group.
		logoutIfUserNotInAnyGroup(userPK);

		return new SuccessCommandResult();
	}

	/**
	 * The authorization name comes from the uid and is used only for the group check. Sessions are
	 * found by a CCLoginID built from the same uid, and each gets its own LogoutEvent with its
	 * login info.
	 */
	private void logoutIfUserNotInAnyGroup(UserPK userPK) throws Exception {
		AASManager aasManager = BeanHelper.getAASManager();
		String autorizationName = aasManager.getAuthorizationName(userPK
				.getUid());
		if (aasManager.isUserNotInAnyGroup(autorizationName)) {
			SessionManager sessionManager = BeanHelper.getSessionManager();
			CCLoginID loginId = new CCLoginID(userPK.getUid());
			Collection sessions = sessionManager.getSessions(loginId);
			for (Iterator iter = sessions.iterator(); iter.hasNext();) {
				CCSession session = (CCSession) iter.next();
				LogoutEvent logoutEvent = new LogoutEvent(loginId, session
						.getSecurityContext().getLoginInfo());
				logoutEvent
						.setDisplayMessage(CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.DeleteUserFromGroupCommandExecutor"));
				sendEvent(logoutEvent);
			}
		}
	}

}
