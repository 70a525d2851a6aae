/*
 * Renders tree nodes as plain text with no icon: an appliance shows its name, a String shows as
 * itself, and a sorted-tree object shows its name.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.ui.main.managers.SortedTreeModelObject;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AppliancePlainTreeCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree,
			Object node,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hashFocus) {
		
		// Every node must be a DefaultMutableTreeNode, or this cast throws.
		DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)node;
		Object obj = curNode.getUserObject();
		
		String txt=null;
		
		// Any other user object leaves the text null, which the default renderer shows as empty.
		if (obj instanceof Appliance) {
			txt = ((Appliance)obj).getName();
		} else if (obj instanceof String) {
			txt = (String)obj;
		} else if (obj instanceof SortedTreeModelObject) {
			txt = ((SortedTreeModelObject)obj).getName();
		}
		
		super.getTreeCellRendererComponent(tree, txt, selected, expanded, leaf, row, hashFocus);
		
		//render without any icon
		super.setIcon(null);
		
		return this;
	}
	
}
