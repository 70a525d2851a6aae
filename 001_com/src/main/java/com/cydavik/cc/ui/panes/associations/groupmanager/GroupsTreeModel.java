/*
 * Tree model whose root's direct children are groups, each held as a SortedTreeModelObject built
 * from the group's primary key and name. groupPKToGroup maps each primary key to its group object
 * so callers can get the full group back from a tree node's key. reload rebuilds all children from
 * a collection, while addGroup, updateGroup and deleteGroup change one child at a time, finding it
 * by key through findGroupNode.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceGroup;
import com.cydavik.cc.bl.objects.persistable.node.NodeGroup;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.SortedTreeModel;
import com.cydavik.cc.ui.main.managers.SortedTreeModelObject;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class GroupsTreeModel extends SortedTreeModel {
    protected CCContext ctx;
    protected CCResourceBundle resource;
	/**
	 * Maps a group's primary key to the NodeGroup or ApplianceGroup object it came from.
	 */
	protected Map groupPKToGroup;
    
	public GroupsTreeModel(CCContext ctx, TreeNode rootNode){
		super(rootNode);
		this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
		groupPKToGroup = new HashMap();
	}

	/**
	 * Reload groups
	 */
	public void reload(Collection groups) {

		((DefaultMutableTreeNode)getRoot()).removeAllChildren();
		
		// Each group is stored by key, and put overwrites any entry already held under the same
		// key. An object that is neither NodeGroup nor ApplianceGroup is stored under a null key
		// with a null name.
		Iterator grIter = groups.iterator();
		while(grIter.hasNext()){
			Object group = grIter.next();
			Object groupPk = null;
			String name = null;
			
			if(group instanceof NodeGroup) {
				groupPk = ((NodeGroup)group).getPrimaryKey();
				name = ((NodeGroup)group).getName();
			} else if(group instanceof ApplianceGroup){
				groupPk = ((ApplianceGroup)group).getPrimaryKey();
				name = ((ApplianceGroup)group).getName();
			}

			groupPKToGroup.put(groupPk, group);

			SortedTreeModelObject userObject = 
			        new SortedTreeModelObject(groupPk, name, ctx, 0);
			DefaultMutableTreeNode grNode = new DefaultMutableTreeNode(userObject);

			insertNodeInto(grNode, (DefaultMutableTreeNode)getRoot());
		}
		
		// removeAllChildren fires no model events, so the no-argument reload at the end is what
		// tells tree views of the changes.
		this.reload();
	}
	
	/**
	 * Add new group
	 */
	public void addGroup(Object group){
		// Unlike the bulk reload, insertNodeInto here is the only notice views get of the new
		// node.
		Object groupPk = null;
		String name = null;
		
		if(group instanceof NodeGroup) {
			groupPk = ((NodeGroup)group).getPrimaryKey();
			name = ((NodeGroup)group).getName();
		} else if(group instanceof ApplianceGroup){
			groupPk = ((ApplianceGroup)group).getPrimaryKey();
			name = ((ApplianceGroup)group).getName();
		}

		groupPKToGroup.put(groupPk, group);
		
		SortedTreeModelObject userObject = 
			new SortedTreeModelObject(groupPk, name, ctx, 0);
		DefaultMutableTreeNode grNode = new DefaultMutableTreeNode(userObject);

		insertNodeInto(grNode, (DefaultMutableTreeNode)getRoot());
	}
	
	/**
	 * Update existing group
	 * @param group
	 */
	public void updateGroup(Object group){
		DefaultMutableTreeNode node = null;
		Object primaryKey = null;
		
		if(group instanceof NodeGroup) {
			primaryKey = ((NodeGroup)group).getPrimaryKey();
		} else if(group instanceof ApplianceGroup){
			primaryKey = ((ApplianceGroup)group).getPrimaryKey();
		}
		
		// The map is updated even when no tree node has this key, but the tree is only changed
		// when a node is found.
		node = findGroupNode(primaryKey);
		groupPKToGroup.put(primaryKey, group);
		
		if(node != null){
			// The node is removed and inserted again, not edited in place, so insertNodeInto
			// places it afresh with its new name.
			removeNodeFromParent(node);
			Object groupPk = null;
			String name = null;
			
			if(group instanceof NodeGroup) {
				groupPk = ((NodeGroup)group).getPrimaryKey();
				name = ((NodeGroup)group).getName();
			} else if(group instanceof ApplianceGroup){
				groupPk = ((ApplianceGroup)group).getPrimaryKey();
				name = ((ApplianceGroup)group).getName();
			}
			SortedTreeModelObject userObject = 
				new SortedTreeModelObject(groupPk, name, ctx, 0);
			node.setUserObject(userObject);
			insertNodeInto(node, (DefaultMutableTreeNode)getRoot());
		}
 	}
	
	/**
	 * Delete existing group 
	 * @param groupPK primary key of the group
	 */
	public void deleteGroup(Object groupPK){
		DefaultMutableTreeNode node = findGroupNode(groupPK);
		// An unknown key leaves both the map and the tree unchanged.
		if(node != null) {
			groupPKToGroup.remove(groupPK);
			removeNodeFromParent(node);
		}
	}
	
	private DefaultMutableTreeNode findGroupNode(Object groupPK){
		// Linear scan of the root's direct children only; the first child whose key equals groupPK
		// is returned, or null if none does.
		int n = ((DefaultMutableTreeNode)getRoot()).getChildCount();
		for (int i = 0; i < n ; ++i){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((TreeNode)getRoot()).getChildAt(i);
			SortedTreeModelObject userObject = (SortedTreeModelObject) node.getUserObject();
			if (userObject.getPk().equals(groupPK)){
				return node;
			}
		}
		return null;
	}
}
