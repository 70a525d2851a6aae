/*
 * Deletes a node group and then sends two events. The first is a DeleteNodeGroupEvent carrying the
 * group key. The second is a CCSecurityUpdatedEvent naming the users that the user manager relates
 * to that group.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.DeleteNodeGroupCommand;
import com.cydavik.cc.bl.event.objects.nodegroup.DeleteNodeGroupEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class DeleteNodeGroupCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		DeleteNodeGroupCommand cmd = (DeleteNodeGroupCommand) command;

		NodeGroupManager groupManager = BeanHelper.getNodeGroupManager();
		UserManager userManager = BeanHelper.getUserManager();

		// The user names are looked up before deleteNodeGroup runs, so the lookup still sees the
		// group as it stood before removal.
		Collection userNamesToNotify = userManager.getAllUserNameRelatedWith(getContext(), cmd.getNodeGroupPK());

		groupManager.deleteNodeGroup( getContext(), cmd.getNodeGroupPK() );
		this.sendEvent( new DeleteNodeGroupEvent( cmd.getNodeGroupPK() ) );

		// If the delete throws, neither event is sent.
		final CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent( userNamesToNotify, false );
		this.sendEvent(securityEvent);

		return new SuccessCommandResult();
	}
}
