/*
 * Builds two sets of node summaries for a user: the nodes the user may view and the nodes the user
 * may control. The node security manager is queried once for each permission level, and the union
 * of both answers is walked once. Each node becomes a single NodeViewData carrying its key,
 * default interface, name, entity id, type and an up/down status taken from the monitor's list of
 * unavailable nodes. That same view object is then placed in the viewable set, the controllable
 * set, or both.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.GetAllNodesCommand;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.dto.node.NodeStatus;
import com.cydavik.cc.bl.objects.dto.node.NodeViewData;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.security.PolicyPriority;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GetAllNodesCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = -2834899220419204372L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();
        NodeSecurityFilter viewFilter;
        NodeSecurityFilter controlFilter;

        GetAllNodesCommand cmd = (GetAllNodesCommand) command;

        // With no user name in the command, both filters are built for the logged-in user;
        // otherwise they are built for the user named in the command.
        if (cmd.getUserName() == null) {
            viewFilter = new NodeSecurityFilter(new UserPK(getLoggedUserName()), PolicyPriority.VIEW);
            controlFilter = new NodeSecurityFilter(new UserPK(getLoggedUserName()), PolicyPriority.CONTROL);

        } else {
            viewFilter = new NodeSecurityFilter(new UserPK(cmd.getUserName()), PolicyPriority.VIEW);
            controlFilter = new NodeSecurityFilter(new UserPK(cmd.getUserName()), PolicyPriority.CONTROL);
        }

        Set nodesWithViewPermission = new HashSet(nodeSecurityManager.filterNodes(getContext(), viewFilter));
        Collection nodesWithControlPermission = new HashSet(nodeSecurityManager.filterNodes(getContext(),
                controlFilter));

        CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();

        // Merging both answers means a node allowed only for control still gets view data, and a
        // node in both answers is processed once; this relies on equality of the Node objects.
        Set allNodes = new HashSet(nodesWithViewPermission);
        allNodes.addAll(new HashSet(nodesWithControlPermission));
        Set viewable = new HashSet(nodesWithViewPermission.size());
        Set controllable = new HashSet(nodesWithControlPermission.size());
        Collection unavailableNodePks = ccMonitor.getUnavailableNodesPks();

        for (Iterator it = allNodes.iterator(); it.hasNext();) {

            Node node = (Node) it.next();

            NodePK nodePk = (NodePK) node.getPrimaryKey();
            NodeViewData nodeViewData = new NodeViewData();
            nodeViewData.setNodePK(nodePk);
            nodeViewData.setDefaultInterfacePK(node.getDefaultInterfacePK());
            nodeViewData.setNodeName(node.getName());
            nodeViewData.setEntityId(node.getEntityId());
            nodeViewData.setNodeType(node.getNodeType());
            // A node whose key appears in the monitor's unavailable list is reported down; every
            // other node is reported up.
            nodeViewData.setNodeStatus((unavailableNodePks.contains(nodePk)) ? NodeStatus.STATUS_DOWN
                    : NodeStatus.STATUS_UP);

            if (nodesWithViewPermission.contains(node)) {
                viewable.add(nodeViewData);
            }

            // A node in both permission sets lands in both result sets as the same NodeViewData
            // instance.
            if (nodesWithControlPermission.contains(node)) {
                controllable.add(nodeViewData);
            }
        }

        return new GetAllNodesCommandResult(viewable, controllable);
    }
}
