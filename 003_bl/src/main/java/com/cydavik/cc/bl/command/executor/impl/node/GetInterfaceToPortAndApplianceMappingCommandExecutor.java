/*
 * Returns every interface-to-port-and-appliance mapping the node manager gives for the executor's
 * context, passed unchanged to the result.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetInterfaceToPortAndApplianceMappingCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetInterfaceToPortAndApplianceMappingCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		NodeManager nodeManager = BeanHelper.getNodeManager();
		// Nothing is read from the command; the context is the only argument, and the collection
		// is wrapped as returned.
		Collection mappings = nodeManager.getInterfaceToPortAndApplianceMapping(ctx);
		return new GetInterfaceToPortAndApplianceMappingCommandResult(mappings);
	}

}
