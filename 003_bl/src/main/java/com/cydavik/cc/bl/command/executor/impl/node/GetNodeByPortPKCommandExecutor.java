/*
 * Finds the node that owns a given port and returns it. The port key is first mapped to a node
 * key, and only then is the node loaded with the executor's context.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodeByPortPKCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodeCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodeByPortPKCommandExecutor extends AbstractCommandExecutor{

    private static final long serialVersionUID = -7386171752490100763L; 

	public CommandResult executeImpl(Command command) throws Exception{
		GetNodeByPortPKCommand cmd = (GetNodeByPortPKCommand) command;
		
		NodeManager nodeManager = BeanHelper.getNodeManager();

		NodePK nodePK = nodeManager.getNodePkByPortPk(cmd.getPk());
		
		// When no node is mapped to the port, a result is still returned but it carries null, so
		// callers check the node instead of catching an exception.
		if(nodePK != null) {
			Node node = nodeManager.getNode(ctx, nodePK);
			return new GetNodeCommandResult(node);
		} else {
			return new GetNodeCommandResult(null);
		}
		
	}
	
}
