/*
 * Returns the nodes for the requested keys that the logged-in user may view, together with each
 * node's interfaces. Keys without view permission are skipped silently, so the result can be
 * shorter than the request. Nodes are read from the node cache, while interfaces come from the
 * node manager.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetNodesByPKsCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetNodesByPKsCommandResult;
import com.cydavik.cc.bl.node.cache.NodeCacheMBean;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GetNodesByPKsCommandExecutor extends AbstractCommandExecutor {
	
	public CommandResult executeImpl(Command command) throws Exception {

		GetNodesByPKsCommand cmd = (GetNodesByPKsCommand) command;
		
		NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
		NodeCacheMBean nodeCache = BeanHelper.getNodeCacheMBean();
		Collection nodes = new ArrayList();		
		Map nodePKToNodeInterfacesMap = new HashMap();
		Collection nodePks = cmd.getNodePKs();
		
		for (Iterator iterator = nodePks.iterator(); iterator.hasNext();) {
			NodePK nodePK = (NodePK) iterator.next();
			if (nodeSecurityManager.isUserHavingViewPermissionOnNode(ctx.getLoggedUserName(), nodePK)) {
				Node node = nodeCache.getNode(nodePK);
				Collection nodeInterfaces = BeanHelper.getNodeManager().getInterfacesForNode(nodePK);
				nodes.add(node);
				// The map is keyed by the cached node's own primary key, not the requested one. A
				// key repeated in the request adds the node to the list twice but leaves a single
				// map entry.
				nodePKToNodeInterfacesMap.put(node.getPrimaryKey(), nodeInterfaces);
			}
		}		
		return new GetNodesByPKsCommandResult(nodes, nodePKToNodeInterfacesMap);
	}

}
