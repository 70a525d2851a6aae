/*
 * Declares the contract for managing node groups: adding, reading, updating and deleting them, and
 * querying which nodes belong to which groups. Most operations take a CommandExecutorContext as
 * their first argument, and every one declares NodeGroupException. Several results come back as
 * raw Collection or List, so callers must cast the elements.
 */
package com.cydavik.cc.bl.node.security.group;

import com.cydavik.cc.bl.appliance.security.rule.objects.Rule;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.node.security.group.exceptions.NodeGroupException;
import com.cydavik.cc.bl.objects.dto.node.NodeToNodeGroupRelation;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Collection;
import java.util.List;

public interface NodeGroupManager {
	/**
	 * Returns the key of the added group, which callers then pass to the key-based lookup, update
	 * and delete methods.
	 */
	public NodeGroupPK addNodeGroup(CommandExecutorContext ctx, NodeGroup nodeGroup) throws NodeGroupException;
	
	public NodeGroup getNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws NodeGroupException;
	
	public NodeGroup getNodeGroupByName(CommandExecutorContext ctx, String groupName) throws NodeGroupException;
	
	public void updateNodeGroup(CommandExecutorContext ctx, NodeGroup nodeGroup) throws NodeGroupException;
	
	public void deleteNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws NodeGroupException;
	
	/**
	 * The raw Collection return type leaves element types unchecked at compile time, so each
	 * element is cast by the caller.
	 */
	public Collection findAllNodePKInNodeGroup(CommandExecutorContext ctx, NodeGroupPK nodeGroupPK) throws NodeGroupException;
	
	public Collection findAllNodeGroupPK(CommandExecutorContext ctx, boolean isGlobalOnly) throws NodeGroupException;
	
	public Collection findAllNodeGroups(CommandExecutorContext ctx) throws NodeGroupException;
	
	public boolean isNodeInNodeGroup(CommandExecutorContext ctx, NodePK nodePK, NodeGroupPK nodeGroupPK) throws NodeGroupException;
	
	/**
	 * Unlike most methods here, this one and the two below take no CommandExecutorContext.
	 */
	public Collection getNodeGroupsDataByPKs(Collection nodeGroupPKs) throws NodeGroupException;
	
	/**
	 * 
	 * @param ctx
	 * @param rule
	 * @return a collection of NodePK
	 * @throws NodeGroupException
	 */
	public List getNodePKsByRule(CommandExecutorContext ctx, Rule rule) throws NodeGroupException;

	public Collection getGroupNamesForNode(NodePK nodePK) throws NodeGroupException;
	
	/**
	 * 
	 * @return Node To Node Group Relation Implementation
	 */
	public NodeToNodeGroupRelation getNodeToNodeGroupRelation() throws NodeGroupException;
}
