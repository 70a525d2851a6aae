package com.cydavik.cc.bl.node.security;

import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.node.security.exceptions.NodeSecurityException;
import com.cydavik.cc.bl.node.security.objects.NodeSecurityFilter;
import com.cydavik.cc.bl.objects.dto.node.NodeAllData;
import com.cydavik.cc.bl.objects.dto.node.NodesInitialData;
import com.cydavik.cc.bl.objects.dto.security.VirtualMediaPermission;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public interface NodeSecurityManager {

    /**
     * Returns the data a node listing starts from, for the user of the given command context.
     */
    NodesInitialData getNodesInitialData(CommandExecutorContext cmdContext) throws NodeSecurityException;

    /**
     * Create an event to trigger the code that broadcasts the refresh command to the nodes in the nodeSecurityManager cache
     * - use it when the underlying data changes
     */
    void fireSecurityCacheUpdate() throws NodeSecurityException;

    /**
     * Return true if the user has CONTROL + read NodePermission otherwise return false
     */
    boolean isUserHavingControlPermissionOnNode(String userToken, NodePK nodePk);

    /**
     * Return true if the user has read NodePermission otherwise return false
     */
    boolean isUserHavingViewPermissionOnNode(String userToken, NodePK nodePk);

    /**
     * Return true if the user has at least one from the given permissions otherwise return false
     */
    boolean hasUserHavePermissionOnNode(UserPK UserPrinciple, NodePK nodePk, Integer permission, Date startBlockTime) throws NodeSecurityException;

    /**
     * Return all NodePermissions of the user, e.g. he might have NodeControl as permission on a nodeGroup.
     * The permission will only be in the set object associated with the respective nodeGroup PK
     * IMPORTANT NOTICE : only node groups are returned
     */
    Map getNodesToNodeGroupMapWithPermissions(UserPK userPrinciple) throws NodeSecurityException;

    /**
     * Method to return all granted nodePKs which match the given NodeSecurityFilter.
     * Use it only if you need to filter your nodePK as node filters will be checked for security too.
     * If you need to filter the nodePKs, add the nodePK filters to the NodeSecurityFilter object
     */
    Collection filterNodePKs(CommandExecutorContext cmdContext, NodeSecurityFilter NodeSecurityFilter) throws NodeSecurityException;

    /**
     * Method to return all granted "NodeWithDataByNodePK" which match the given NodeSecurityFilter.
     * Security is checked per node, so use it only if you can expect small datasets.
     */
    Collection filterNodes(CommandExecutorContext cmdContext, NodeSecurityFilter NodeSecurityFilter) throws NodeSecurityException;

    /**
     * Returns all available information of all Nodes for the user(cmd-context) who is logged in.
     *
     * @return Collection of NodeAllData elements
     */
    Collection getAllNodesData(CommandExecutorContext commandExecutorContext) throws NodeSecurityException;

    /**
     * Returns all available information of all Nodes for the user(cmd-context) who is logged in.
     *
     * @return Collection of NodeAllData elements
     */
    Collection<NodeAllData> getNodeAllData(CommandExecutorContext apSetContext) throws NodeSecurityException;

	/**
	 * Returns the virtual media permission of the user identified by the token on the given node.
	 */
	VirtualMediaPermission getUserVirtualMediaPermissionOnNode(String userToken, NodePK nodePk);
	
	/**
	 * the result is joint names of the groups
	 * with permission on the node
	 * the name is encoded
	 */
	String getUserGroupsWithPermissionOnNode(NodePK nodePk) throws NodeSecurityException;
}
