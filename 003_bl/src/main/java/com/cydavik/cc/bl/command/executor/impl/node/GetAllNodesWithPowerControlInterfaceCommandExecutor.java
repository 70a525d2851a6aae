/*
 * Lists the nodes that have at least one power control interface and on which the logged-in user
 * holds control permission. All nodes and all node interfaces are loaded from the node manager,
 * and the nodes are indexed by primary key in a map. The interfaces are then scanned once, each
 * power control interface pulling its node out of that map.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesWithPowerControlInterfaceCommandResult;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.PowerControlInterface;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetAllNodesWithPowerControlInterfaceCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = -277631646542586730L;

    @SuppressWarnings("unchecked")
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        NodeManager nodeManager = BeanHelper.getNodeManager();
        Collection nodes = nodeManager.getAllNodes();
        NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();

        // If either the node list or the interface list is null or empty, an empty result is
        // returned at once.
        if (null == nodes || 0 == nodes.size()) return new GetAllNodesWithPowerControlInterfaceCommandResult(new ArrayList(0));

        Collection interfaces = nodeManager.getAllNodeInterfaces();
        if (null == interfaces || 0 == interfaces.size()) return new GetAllNodesWithPowerControlInterfaceCommandResult(new ArrayList(0));

        Map nodePkToNode = new HashMap();
        for(Iterator it = nodes.iterator(); it.hasNext();) {
            Node node = (Node) it.next();
            nodePkToNode.put(node.getPrimaryKey(), node);
        }
        
        // each node is taken at most once; stop when every node has been matched
        List nodesWithPowerInterfaces = new ArrayList();
        for(Iterator it = interfaces.iterator(); it.hasNext();) {
            Interface intface = (Interface) it.next();
            if (false == (intface instanceof PowerControlInterface)) continue;
    
            NodePK nodePk = intface.getNodePK();
            // Removing rather than reading the entry means a later power interface on the same
            // node finds null and is skipped, and a node removed while the user lacks control
            // permission is dropped for good. Example: interfaces A-power, A-power, B-power yield
            // A, then null, then B, after which the map is empty.
            Node node = (Node)nodePkToNode.remove(nodePk);
            if (null != node && nodeSecurityManager.isUserHavingControlPermissionOnNode(ctx.getLoggedUserName(), nodePk))
                nodesWithPowerInterfaces.add(node);
            if (0 == nodePkToNode.size()) break;
        }
                
        return new GetAllNodesWithPowerControlInterfaceCommandResult(nodesWithPowerInterfaces);
    }
}
