/*
 * Adds a node group through the node group manager and announces it with an AddNodeGroupEvent
 * built from the key the manager returns. It then replies with a plain success result that carries
 * no data.
 */
package com.cydavik.cc.bl.command.executor.impl.nodegroup;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.nodegroup.AddNodeGroupCommand;
import com.cydavik.cc.bl.event.objects.nodegroup.AddNodeGroupEvent;
import com.cydavik.cc.bl.node.security.group.NodeGroupManager;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddNodeGroupCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		AddNodeGroupCommand cmd = (AddNodeGroupCommand) command;

		NodeGroupManager groupManager = BeanHelper.getNodeGroupManager();

		// The event goes out only after addNodeGroup returns; if that call throws, no event is
		// sent and the exception leaves executeImpl.
		NodeGroupPK pk = groupManager.addNodeGroup( getContext(), cmd.getNodeGroup() );
		this.sendEvent( new AddNodeGroupEvent( pk ) );

		return new SuccessCommandResult();
	}

}
