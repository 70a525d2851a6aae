/*
 * Builds a flat tree with every cached node directly under the root in sorted order and each
 * node's interfaces sorted beneath it. Core objects are NodeID and InterfaceID values, the same
 * keys used in pkToTreeNode, so getCoreObject and getTreeNode map back and forth.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.InterfaceID;
import com.cydavik.cc.ui.main.managers.tree.NodeID;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class NodesRegularViewTreeModel extends NodesTreeModel {

	public NodesRegularViewTreeModel(final CCContext ctx,
			final TreeNode rootNode) {
		super(ctx, rootNode);
	}

	@Override
	protected void addNodeImpl(final NodePK nodePK) {

		DefaultMutableTreeNode ccNodeNode = null;

	    // add node
		SortedTreeModelObject nodeObj = new SortedTreeModelObject(nodePK,
				cache.getNodeName(nodePK), ctx, sort);
		ccNodeNode = new DefaultMutableTreeNode(nodeObj);
		pkToTreeNode.put(new NodeID(nodePK.getId()),ccNodeNode);
		// Every node goes straight under the root; there is no grouping level in this view.
		insertNodeInto(ccNodeNode, (DefaultMutableTreeNode) getRoot());

	    // add interfaces

		Collection nodeInterfaces = cache.getInterfacePks();
		for (Iterator ite = nodeInterfaces.iterator(); ite.hasNext();){
			InterfacePK interfacePK = (InterfacePK)ite.next();
			// Scans all cached interfaces and keeps those whose owning node id equals this node's
			// id.
			if (cache.getInterfaceNodeId(interfacePK).equals(nodePK.getId())) {
				SortedTreeModelObject interfaceObject = new SortedTreeModelObject(interfacePK,
						cache.getInterfaceName(interfacePK), ctx, sort);
				DefaultMutableTreeNode interfaceNode = new DefaultMutableTreeNode(interfaceObject);
				pkToTreeNode.put(new InterfaceID(interfacePK.getId()), interfaceNode);
				insertNodeInto(interfaceNode, ccNodeNode);
			}
		}
	}

	/**
	 * Interfaces are added with their node in addNodeImpl, so there is nothing to do here.
	 */
	@Override
	protected void addInterfaceImpl(final InterfacePK interfacePK) {
		// do nothing
	}

	@Override
	protected void deleteInterfaceImpl(final InterfacePK interfacePK) {
		// do nothing
	}

	@Override
	protected void deleteNodeImpl(final NodePK nodePK) {
		DefaultMutableTreeNode ccNodeNode =
			(DefaultMutableTreeNode)pkToTreeNode.get(new NodeID(nodePK.getId()));
		// An unknown node id is ignored, since deleteNode calls this without checking the cache
		// first.
		if (ccNodeNode == null) {
			return;
		}
		pkToTreeNode.remove(new NodeID(nodePK.getId()));
		// removeNodeFromParent needs a parent to find the child's index, so an already detached
		// node is only dropped from the map.
		if (ccNodeNode.getParent() != null) {
			removeNodeFromParent(ccNodeNode);
		}
	}

	@Override
	public DefaultMutableTreeNode getTreeNode(Object coreObject) {
		// Expects the NodeID or InterfaceID keys that getCoreObject produces.
		return (DefaultMutableTreeNode)pkToTreeNode.get(coreObject);
	}

	@Override
	public Object getCoreObject(DefaultMutableTreeNode treeNode) {
		Object userObject = treeNode.getUserObject();

		if (userObject instanceof SortedTreeModelObject) {

			SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject) userObject;
			Object pk = sortedTreeModelObject.getPk();

			// The primary key is wrapped in the matching ID type so that it equals the key stored
			// in pkToTreeNode.
			if (pk instanceof NodePK) {
				NodePK nodePK = (NodePK) pk;
				Integer nodeID = nodePK.getId();
				return new NodeID(nodeID);
			}else if (pk instanceof InterfacePK) {
				InterfacePK interfacePK = (InterfacePK) pk;
				Integer interfaceID = interfacePK.getId();
				return new InterfaceID(interfaceID);
			}
		}

		// User objects that are not SortedTreeModelObject entries, and keys of any other type,
		// have no core object.
		return null;
	}
}
