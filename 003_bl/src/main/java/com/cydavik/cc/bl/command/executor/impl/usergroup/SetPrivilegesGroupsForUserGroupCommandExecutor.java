/*
 * Replaces both the event groups and the command groups of one user group inside a single user
 * transaction, then announces both changes and a security refresh for the group's members. Event
 * groups are written before command groups. The matching events follow in that same order, then
 * the security event, all before the commit. Any exception rolls the transaction back and is
 * rethrown unchanged, so a caller never sees one list updated alone.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetPrivilegesGroupsForUserGroupCommand;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetCommandGroupsToUserGroupEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetEventGroupsToUserGroupEvent;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class SetPrivilegesGroupsForUserGroupCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		try
		{
		// The transaction begins before the command is cast, so a command of the wrong type also
		// goes through the rollback path.
		this.getContext().getEJBSessionContext().getUserTransaction().begin();
		
		SetPrivilegesGroupsForUserGroupCommand cmd = (SetPrivilegesGroupsForUserGroupCommand)command;
		
		UserManager userManager = BeanHelper.getUserManager();
		userManager.setEventGroupsForUserGroup( getContext(), cmd.getUserGroupPK(), cmd.getEventGroupPKs() );
		userManager.setCommandGroupsForUserGroup( getContext(), cmd.getUserGroupPK(), cmd.getCommandGroupPKs() );		
		//send security changed event
		UserGroup userGroupToUpdate = userManager.getUserGroup( getContext(), cmd.getUserGroupPK() );		
		UserToUserGroupRelation relation = userManager.getUserToUserGroupRelation(false);//we don't to force the refresshing
		Collection users = relation.getUserNamesRelatedToUserGroupName(userGroupToUpdate.getName());
		
		//send event(event groups) - priviledges added
		SetEventGroupsToUserGroupEvent setEventGroupsToUserGroupEvent =
			new SetEventGroupsToUserGroupEvent( cmd.getUserGroupPK(), cmd.getEventGroupPKs() );
		this.sendEvent(setEventGroupsToUserGroupEvent);
		
		//send event(command groups) - priviledges added
		SetCommandGroupsToUserGroupEvent setCommandGroupsToUserGroupEvent =
			new SetCommandGroupsToUserGroupEvent( cmd.getUserGroupPK(), cmd.getCommandGroupPKs() );
		this.sendEvent(setCommandGroupsToUserGroupEvent);
		
		//send security changed event
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(users, true);//force immediate refresh
		this.sendEvent( securityEvent );
		
		
		// The commit is inside the try, so a commit failure also reaches the rollback below.
		this.getContext().getEJBSessionContext().getUserTransaction().commit();
		
		return new SuccessCommandResult();
		}
		catch(Exception e)
		{
			// The rollback runs for a failure at any step, including event sending. The same
			// exception object is then rethrown to the caller.
			this.getContext().getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
	}

}
