/*
 * Extends the Swing tree model with lookups between core objects and the tree nodes that hold
 * them.
 */
package com.cydavik.cc.ui.main.managers;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public interface CCTreeModel extends TreeModel {
	public abstract DefaultMutableTreeNode getTreeNode(Object userObject);

	public abstract Object getCoreObject(DefaultMutableTreeNode treeNode);
}
