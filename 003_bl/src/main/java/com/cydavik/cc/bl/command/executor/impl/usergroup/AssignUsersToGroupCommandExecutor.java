/*
 * Replaces a group's whole membership with the list in the command. After two super user checks,
 * the requested keys are compared with the current members to get the users to remove and the
 * users to add. The removal set is validated as a whole before any change is made. Each removal is
 * stored and announced, and each removed user's sessions may be logged out; adds follow. Every
 * changed user also gets a CCSecurityUpdatedEvent.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.AssignUsersToGroupCommand;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserToGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.DeleteUserFromGroupEvent;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserGroupPK;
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
import com.cydavik.cc.bl.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

public class AssignUsersToGroupCommandExecutor extends AbstractCommandExecutor {	

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AssignUsersToGroupCommand assignUsersToGroupCommand = (AssignUsersToGroupCommand)command;

		UserManager userManager = BeanHelper.getUserManager();
		UserGroupPK groupPK = assignUsersToGroupCommand.getGroupPK();
		// The group is loaded up front because its name decides the super user group rule and
		// fills the error messages.
		UserGroup group = userManager.getUserGroup(getContext(), groupPK);
	
		Collection usersInGroupPks = assignUsersToGroupCommand.getUserPKs();
		UserPK superUserPK = new UserPK(userManager.getSuperUserName());                                      
		
		// For the super user group the request must be exactly the super user: a request of
		// {super, bob} fails on size 2, and an empty request fails the contains test.
		if(DBUtil.getSuperUserGroupName().equals(group.getName()) && 
				(!usersInGroupPks.contains(superUserPK) || usersInGroupPks.size() != 1)) {
			
			Exception ex = new AASAuthorizationException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.AssignUsersToGroupCommandExecutor.EXCEPTION_UNABLE_TO_ASSIGN_TO_SUPER_USER_GROUP", 
					new String[]{superUserPK.getUid()} ));
			
			if (logger.isEnabledFor(Level.INFO)){
				logger.info(ex.getMessage(), ex);
			}
			return new ErrorCommandResult(ex);
		}  
		
		// Any request that still lists the super user is refused here; nothing has been changed
		// yet, so returning leaves the group as it was.
		if(usersInGroupPks.contains(superUserPK)) {
			Exception ex = new AASAuthorizationException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.AssignUsersToGroupCommandExecutor.EXCEPTION_UNABLE_TO_ASSIGN_SUPER_USER_TO_GROUP", 
					new String[]{superUserPK.getUid(), group.getName()} ));
			if (logger.isEnabledFor(Level.INFO)){
				logger.info(ex.getMessage(), ex);
			}
			return new ErrorCommandResult(ex);
		}                                         
		
		// The current members are copied into a Vector so that removals do not touch the manager's
		// collection. Each requested key found in the copy is removed from it as unchanged, and
		// each key not found is queued for adding. For current {a,b,c} and requested {b,d}, d is
		// added and a and c remain in the copy to be deleted.
		Vector usersInGroup = new Vector <UserPK>(userManager.getAllUserPrimaryKeysInGroup(groupPK, false));
		Collection usersToDelete = new ArrayList();
		Collection usersToAdd = new ArrayList();
		Iterator iter = usersInGroupPks.iterator();
		while (iter.hasNext()) {
			UserPK userPK = (UserPK)iter.next();
			if(usersInGroup.contains(userPK))
				usersInGroup.remove(userPK);
			else
				usersToAdd.add(userPK);
		}

		usersToDelete.addAll(usersInGroup);
		
		// The whole delete set is checked in one call before anything is written, so a refusal
		// returns an error with no partial membership change; exceptions of other types still
		// propagate.
		try {
			userManager.canDeleteUsersFromGroup(getContext(), groupPK, usersToDelete);
		} catch (UserManagerException uex) {
			if (logger.isEnabledFor(Level.INFO))
				logger.info(uex.getMessage(), uex);
			return new ErrorCommandResult(uex);
		}
		// Removals run before additions. Each removal is stored, then announced, then followed by
		// a session check for that user.
		iter = usersToDelete.iterator();
		while (iter.hasNext()) {
			UserPK userPK = (UserPK)iter.next();     
			
			userManager.deleteUserFromGroup(getContext(), userPK, groupPK);
			DeleteUserFromGroupEvent event = new DeleteUserFromGroupEvent(userPK, groupPK);
			sendEvent(event);
			sendCCSecurityUpdatedEvent(userPK);
			logoutIfUserNotInAnyGroup(userPK);
		}
		
		// The group name is looked up again for each added user so that each AddUserToGroupEvent
		// carries it.
		iter = usersToAdd.iterator();
		while (iter.hasNext()) {
			UserPK userPK = (UserPK)iter.next();
			userManager.addUserToGroup(getContext(), userPK, groupPK);
			AddUserToGroupEvent event = new AddUserToGroupEvent(userPK, groupPK);
			
			/* set the user group name */
			event.setUserGroupName(BeanHelper.getUserManager().getUserGroup(ctx, assignUsersToGroupCommand.getGroupPK()).getName());
			
			sendEvent(event);
			sendCCSecurityUpdatedEvent(userPK);
		}
		return new SuccessCommandResult();
	}
	
	/**
	 * Builds an authorization error with a fixed message and logs it at INFO before wrapping it in
	 * an error result.
	 */
	private ErrorCommandResult getErrorResultAndLogException() {
		Exception ex = new AASAuthorizationException(
				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.AssignUsersToGroupCommandExecutor.EXCEPTION_UNABLE_TO_ASSIGN_TO_GROUP_ROOT_USER"));
		if (logger.isEnabledFor(Level.INFO)) {
			logger.info(ex.getMessage(),ex);
		}
		return new ErrorCommandResult(ex);
	}
	
	/**
	 * The true flag is passed unchanged to every security event this class sends.
	 */
	private void sendCCSecurityUpdatedEvent(UserPK userPk) {
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userPk.getUid(), true);
		sendEvent(securityEvent);
	}

	/**
	 * Once the user belongs to no group, one LogoutEvent is sent for each session open under that
	 * uid, each carrying the session's login info and a display message. If the user still has a
	 * group, nothing is sent.
	 */
	private void logoutIfUserNotInAnyGroup(UserPK userPK) throws Exception {
		AASManager aasManager = BeanHelper.getAASManager();
		String autorizationName = aasManager.getAuthorizationName(userPK.getUid());
		if(aasManager.isUserNotInAnyGroup(autorizationName)) {
			SessionManager sessionManager = BeanHelper.getSessionManager();
			CCLoginID loginId = new CCLoginID(userPK.getUid());
			Collection sessions = sessionManager.getSessions(loginId);
			for (Iterator iter = sessions.iterator(); iter.hasNext();) {
				CCSession session = (CCSession) iter.next();
				LogoutEvent logoutEvent = new LogoutEvent(loginId, session.getSecurityContext().getLoginInfo());
				logoutEvent.setDisplayMessage(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.DeleteUserFromGroupCommandExecutor"));
				sendEvent(logoutEvent);
			}
		}
	}

}
