/*
 * Adds one user to one group. It first refuses the super user and any user already in the group,
 * then stores the membership. After that it publishes an AddUserToGroupEvent labelled with the
 * group's name and a CCSecurityUpdatedEvent for that user, in that order.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.AddUserToGroupCommand;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.usergroup.AddUserToGroupEvent;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class AddUserToGroupCommandExecutor extends AbstractCommandExecutor {	

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		AddUserToGroupCommand assignUserToGroupCommand = (AddUserToGroupCommand)command;
		UserManager userManager = BeanHelper.getUserManager();
		UserPK userPK = assignUserToGroupCommand.getUserPK();
		
		// The comparison ignores letter case, so a uid that differs from the super user name only
		// in case is still refused; the group is looked up only to put its name into the message.
		if(userManager.getSuperUserName().equalsIgnoreCase(userPK.getUid())) {
			return new ErrorCommandResult(new AASAuthorizationException(
							CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.AssignUsersToGroupCommandExecutor.EXCEPTION_UNABLE_TO_ASSIGN_SUPER_USER_TO_GROUP",
							new String[]{userPK.getUid(), userManager.getUserGroup(ctx, assignUserToGroupCommand.getGroupPK()).getName()} )));
		}
		
		// Unlike the super user case, an existing membership raises an exception instead of
		// returning an ErrorCommandResult, so the caller sees a thrown failure.
		if(userManager.isUserInGroup(ctx, userPK,assignUserToGroupCommand.getGroupPK()))
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.usergroup.AddUserToGroupCommandExecutor.USER_ALREADY_EXIST"));
		
		
		// Membership is written before any event is built, so listeners never hear of an add that
		// did not happen.
		userManager.addUserToGroup(getContext(), userPK, assignUserToGroupCommand.getGroupPK());
		
		AddUserToGroupEvent event = new AddUserToGroupEvent(assignUserToGroupCommand.getUserPK(), assignUserToGroupCommand.getGroupPK());
		
		/* set the user group name */
		event.setUserGroupName(BeanHelper.getUserManager().getUserGroup(ctx, assignUserToGroupCommand.getGroupPK()).getName());
		
		sendEvent(event);
		
		// The security event is keyed by uid and sent after the membership event, so both go out
		// only when the add succeeded.
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(assignUserToGroupCommand.getUserPK().getUid(), true);
		sendEvent(securityEvent);
		
		return new SuccessCommandResult();
	}


}
