/*
 * Draws group tree nodes as plain text with no leaf, open or closed icons, using a
 * SortedTreeModelObject's name or any other user object's toString as the label.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.ui.main.managers.SortedTreeModelObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class GroupsTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 4786351164368365823L;

	public GroupsTreeCellRenderer(){
		super();
		this.setLeafIcon(null);
		this.setClosedIcon(null);
		this.setOpenIcon(null);
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Expects every value to be a DefaultMutableTreeNode; the text, not the node, is passed on
		// to the default renderer.
		DefaultMutableTreeNode trNode = (DefaultMutableTreeNode) value;
		Object obj = trNode.getUserObject();
		String strValue = null;
		if(obj instanceof SortedTreeModelObject)
			strValue = ((SortedTreeModelObject)trNode.getUserObject()).getName();
		else
			strValue = obj.toString();
			
		return super.getTreeCellRendererComponent(tree, strValue, sel, expanded, leaf, row, hasFocus);
	}
}
