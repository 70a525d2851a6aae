/*
 * Renders import tree nodes by title, colouring the text by import state: one fixed colour for
 * imported items and red for errors. String nodes show as themselves.
 */
package com.cydavik.cc.ui.utils.renderers;

import com.cydavik.cc.ui.panes.ImportTreeItem;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CategoryTreeCellRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object node, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Every node must be a DefaultMutableTreeNode, or this cast throws.
		DefaultMutableTreeNode curNode = (DefaultMutableTreeNode) node;
	    Object obj = curNode.getUserObject();

	    // Other user object types leave the text null, which shows as empty.
	    String txt = null;

	    if (obj instanceof ImportTreeItem) {
	      txt = ((ImportTreeItem) obj).getTitle();
	    } else if (obj instanceof String) {
	      txt = (String) obj;
	    }

	    super.getTreeCellRendererComponent(tree, txt, selected, expanded, leaf, row, hasFocus);

	    // The colour is set after the super call because that call resets the foreground for
	    // selection. States other than imported or error keep the default colour.
	    if (obj instanceof ImportTreeItem) {
	      if (((ImportTreeItem) obj).getState() == ImportTreeItem.STATE_IMPORTED) {
	        setForeground(new Color(0x33AA55));
	      } else if (((ImportTreeItem) obj).getState() == ImportTreeItem.STATE_ERROR) {
	        setForeground(Color.red);
	      }
	    }
	    return this;
	}

}
