/*
 * Replaces a user group's command groups, then sends two events in order. The first carries the
 * group key and the new command group keys. The second is a security-updated event for the group's
 * members. Members are found by reading the group back by key and looking up its name in the
 * user-to-group relation without forcing the relation to reload.
 */
package com.cydavik.cc.bl.command.executor.impl.usergroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.usergroup.SetCommandGroupsForUserGroupCommand;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.event.objects.usergroup.SetCommandGroupsToUserGroupEvent;
import com.cydavik.cc.bl.objects.dto.user.UserToUserGroupRelation;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class SetCommandGroupsForUserGroupCommandExecutor extends AbstractCommandExecutor{

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		SetCommandGroupsForUserGroupCommand cmd = (SetCommandGroupsForUserGroupCommand)command;
		UserManager userManager = BeanHelper.getUserManager();
		userManager.setCommandGroupsForUserGroup( getContext(), cmd.getUserGroupPK(), cmd.getCommandGroupPKs() );		
		//send security changed event
		UserGroup userGroupToUpdate = userManager.getUserGroup( getContext(), cmd.getUserGroupPK() );		
		UserToUserGroupRelation relation = userManager.getUserToUserGroupRelation(false);//we don't to force the refreshing
		// The member list is captured once and used only by the security event sent last.
		Collection users = relation.getUserNamesRelatedToUserGroupName(userGroupToUpdate.getName());
				
		//send event - priviledges added
		SetCommandGroupsToUserGroupEvent event =
			new SetCommandGroupsToUserGroupEvent( cmd.getUserGroupPK(), cmd.getCommandGroupPKs() );
		// The event reuses the command's own key collection rather than reading the stored command
		// groups back.
		this.sendEvent(event);
		
		//send security changed event
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(users, true);//force immediate refresh
		this.sendEvent( securityEvent );		
		
		return new SuccessCommandResult();
	}

}
