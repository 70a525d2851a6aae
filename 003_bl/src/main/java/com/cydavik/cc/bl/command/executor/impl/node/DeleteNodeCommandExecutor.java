package com.cydavik.cc.bl.command.executor.impl.node;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnNodeDeniedException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.node.DeleteNodeCommand;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.connection.objects.CCConnection;
import com.cydavik.cc.bl.connection.objects.CCConnectionSelectorNodePK;
import com.cydavik.cc.bl.event.objects.node.DeleteNodeEvent;
import com.cydavik.cc.bl.node.NodeManager;
import com.cydavik.cc.bl.node.exceptions.NodeNotFoundException;
import com.cydavik.cc.bl.node.security.NodeSecurityManager;
import com.cydavik.cc.bl.objects.persistable.node.Node;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Iterator;

/**
 * Deletes one node inside a user transaction. Any failure rolls the transaction back, and a
 * NodeNotFoundException is then swallowed, so deleting a node that does not exist still returns
 * success.
 */
public class DeleteNodeCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = 7921861907513692385L;

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        DeleteNodeCommand deleteNodeCommand = (DeleteNodeCommand) cmd;

        NodePK nodePK = deleteNodeCommand.getNodePK();

        NodeManager nodeManager = BeanHelper.getNodeManager();
        NodeSecurityManager securityManager = BeanHelper.getNodeSecurityManager();

        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        BeanHelper.getApplianceSecurityManager();
        ApplianceOperationsRegister.getInstance();
        ConnectionManager connectionManager = BeanHelper.getConnectionManager();

        try {
            // The permission check runs inside the transaction, so a denial goes through the same
            // rollback path as any other failure.
            ctx.getEJBSessionContext().getUserTransaction().begin();

            // Before we go any further, we need to check permissions. We do this by using the node security manager
            // to check if the user has control permission on this node.
            if (!securityManager.isUserHavingControlPermissionOnNode(ctx.getLoggedUserName(), nodePK)) {
                throw new PermissionOnNodeDeniedException(
                        CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.DeleteNodeCommandExecutor.EXCEPTION_DENIED_NODE_DELETE"));
            }

            // Loaded before deletion because the same Node object is needed afterwards, when its
            // virtual port is removed.
            Node node = nodeManager.getNode(ctx, nodePK);

            // virtual nodes get their open connections closed; any other node must have none left
            Collection nodeInterfacesConnections = connectionManager.getConnections(new CCConnectionSelectorNodePK(nodePK));
            Iterator connectionsIterator = nodeInterfacesConnections.iterator();
            // A virtual node has its connections closed within this transaction. For any other
            // node, even one remaining connection aborts the delete.
            if(node.getVirtualNode()) {
                while(connectionsIterator.hasNext()) {
                    CCConnection connection = (CCConnection)connectionsIterator.next();
                    connectionManager.closeConnection(connection.getConnectionID());
                }
            } else {
                // If there are still connections we cannot delete such a node
                if (connectionsIterator.hasNext()){
                    throw new PermissionOnNodeDeniedException(
                            CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.node.DeleteNodeCommandExecutor.EXCEPTION_UNABLE_TO_DELETE_ACTIVE_NODE"));
                }
            }
            
            // now delete the node
            nodeManager.deleteNode(ctx, nodePK, true, true);

            // now we need to update the security cache to reflect the 
            // changes in the security grid.
            securityManager.fireSecurityCacheUpdate();
            // The event is sent before the virtual port is removed and before the commit.
            sendEvent(new DeleteNodeEvent(nodePK));

            // also delete the now unused virtual port
            applianceManager.deleteVirtualPortForNode(ctx, node);
            
            // Commit comes only after the node, the security cache and the virtual port have all
            // been handled. An exception from any of them reaches the rollback below.
            ctx.getEJBSessionContext().getUserTransaction().commit();
        } catch (Exception e) {
            ctx.getEJBSessionContext().getUserTransaction().rollback();
            // Other exceptions are rethrown after rollback. A NodeNotFoundException falls through
            // to the success result.
            if (!(e instanceof NodeNotFoundException)) {
                throw e;
            }
        }

        return new SuccessCommandResult();
    }
}
