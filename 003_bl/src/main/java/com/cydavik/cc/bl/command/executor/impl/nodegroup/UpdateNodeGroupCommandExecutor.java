/*
 * Saves an edited node group and then notifies the affected users. After the update it looks up
 * the user names related to the group's key and sends two events: a group-update event carrying
 * those names as an array, and a security-updated event carrying the same collection. The update
 * runs first, so if it throws, no event is sent.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.UpdateNodeGroupCommand;
import com.cydavik.cc.bl.event.objects.nodegroup.UpdateNodeGroupEvent;
import com.cydavik.cc.bl.event.objects.security.CCSecurityUpdatedEvent;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.users.UserManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class UpdateNodeGroupCommandExecutor extends AbstractCommandExecutor{

	public CommandResult executeImpl(Command toExecute) throws Exception {
		UpdateNodeGroupCommand cmd = (UpdateNodeGroupCommand) toExecute;
		NodeGroupManager groupManager = BeanHelper.getNodeGroupManager();
		UserManager userManager = BeanHelper.getUserManager();
		
		groupManager.updateNodeGroup(this.getContext(), cmd.getNodeGroup());
		
		// The group key is read from the node group inside the command, and this one collection
		// feeds both events.
		Collection userNamesToNotify = userManager.getAllUserNameRelatedWith(this.getContext(), (NodeGroupPK) cmd.getNodeGroup().getPrimaryKey());
		// toArray with a String[0] template requires every element to be a String; otherwise it
		// throws ArrayStoreException before either event is sent.
		this.sendEvent(new UpdateNodeGroupEvent((NodeGroupPK)cmd.getNodeGroup().getPrimaryKey(), (String [])userNamesToNotify.toArray(new String[0])));
		CCSecurityUpdatedEvent securityEvent = new CCSecurityUpdatedEvent(userNamesToNotify, false);
		this.sendEvent(securityEvent);
		
		return new SuccessCommandResult();
	}
}
