package com.cydavik.cc.ui.debug;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The component tree of the debug frame; nodes show their details as tooltips.
 */
public class DebugTree extends JTree {
	private static final long serialVersionUID = 1L;

	public DebugTree(TreeModel model) {
		super(model);
	}

	/**
	 * Expands (or collapses) the node at the path and every node below it.
	 */
	public void expandAll(TreePath parent, boolean expand) {
		Object last = parent.getLastPathComponent();
		// Only TreeNode children are walked; any other node object just has its own path expanded
		// or collapsed.
		if (last instanceof TreeNode) {
			TreeNode node = (TreeNode) last;
			// Children first: expanding a child also expands its ancestors, and collapsing from
			// the bottom up leaves no inner node open.
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				expandAll(parent.pathByAddingChild(e.nextElement()), expand);
			}
		}
		// The root is hidden, and collapsing it would hide everything.
		if (expand) {
			expandPath(parent);
		} else if (parent.getPathCount() > 1) {
			collapsePath(parent);
		}
	}
}
