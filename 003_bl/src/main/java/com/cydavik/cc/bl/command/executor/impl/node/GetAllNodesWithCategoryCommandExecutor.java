/*
 * Produces the viewable and controllable node summaries for the logged-in user, each enriched with
 * the node's category elements. Permitted node keys are fetched per permission level from the
 * security manager and merged into one set. Each key is then loaded as a Node through the node
 * manager inside a user transaction. For every node it fills a NodeViewData with key, default
 * interface, name, entity id, type, an up/down status from the monitor and the category elements
 * as an array, then files it under view, control or both.
 */
package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.category.CategoryManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.result.GetAllNodesWithCategoryCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeManagerException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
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

public class GetAllNodesWithCategoryCommandExecutor extends AbstractCommandExecutor {
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        CategoryManager categoryManager = BeanHelper.getCategoryManager();
        NodeSecurityManager nodeSecurityManager = BeanHelper.getNodeSecurityManager();

        NodeSecurityFilter viewFilter = new NodeSecurityFilter(new UserPK(getLoggedUserName()), 
                                                               PolicyPriority.VIEW);
        NodeSecurityFilter controlFilter = new NodeSecurityFilter(new UserPK(getLoggedUserName()), 
                                                                  PolicyPriority.CONTROL);

        Set nodePKWithViewPermission = new HashSet(nodeSecurityManager.filterNodePKs(getContext(), 
                                                                                    viewFilter));
        Collection nodePKWithControlPermission = new HashSet(
                                                             nodeSecurityManager.filterNodePKs(getContext(), 
                                                                                               controlFilter));

        
        NodeManager nodeManager = BeanHelper.getNodeManager();
        CCMonitorExportObject ccMonitor = BeanHelper.getCCMonitorExportObject();
        
        // Working from the union means a node permitted at both levels is loaded, and its elements
        // fetched, only once.
        Set nodePksToGet = new HashSet(nodePKWithViewPermission);
        nodePksToGet.addAll(new HashSet(nodePKWithControlPermission));
        Set viewable = new HashSet(nodePKWithViewPermission.size());
        Set controllable = new HashSet(nodePKWithControlPermission.size());
        Collection unavailableNodes = ccMonitor.getUnavailableNodesPks();
        
        // The transaction starts after the permission and monitor lookups, so only the node loads
        // and element queries run inside it.
        ctx.getEJBSessionContext().getUserTransaction().begin();
        
        try {
            for (Iterator it = nodePksToGet.iterator(); it.hasNext();) {
                NodePK nodePk = (NodePK) it.next();
                Node node = nodeManager.getNode(ctx, nodePk);

                NodeViewData nodeViewData = new NodeViewData();
                nodeViewData.setNodePK((NodePK) node.getPrimaryKey());
                nodeViewData.setDefaultInterfacePK(node.getDefaultInterfacePK());
                nodeViewData.setNodeName(node.getName());
                nodeViewData.setEntityId(node.getEntityId());
                nodeViewData.setNodeType(node.getNodeType());

                if (unavailableNodes.contains(node.getPrimaryKey())) {
                    nodeViewData.setNodeStatus(NodeStatus.STATUS_DOWN);
                } else {
                    nodeViewData.setNodeStatus(NodeStatus.STATUS_UP);
                }
                
                Collection elements = categoryManager.getAllNodeElements(getContext(), 
                                                                         (NodePK) node.getPrimaryKey());
                // The collection is copied into a CategoryElement array, so every element it holds
                // must be a CategoryElement.
                nodeViewData.setNodeElements((CategoryElement[]) elements.toArray(new CategoryElement[] {}));

                // Membership is tested by primary key against the permission key sets, so one
                // NodeViewData instance can land in both result sets.
                if (nodePKWithViewPermission.contains(node.getPrimaryKey())) {
                    viewable.add(nodeViewData);
                }
                if (nodePKWithControlPermission.contains(node.getPrimaryKey())) {
                    controllable.add(nodeViewData);
                }
            }
            
            ctx.getEJBSessionContext().getUserTransaction().commit();
        } catch (NodeManagerException e) {
            ctx.getEJBSessionContext().getUserTransaction().rollback();
        } catch (Exception e) {
            // Any other exception rolls back the transaction and is rethrown to the caller, so no
            // result is returned.
            ctx.getEJBSessionContext().getUserTransaction().rollback();
            throw e;
        }
        
        return new GetAllNodesWithCategoryCommandResult(viewable, controllable);
    }
}
