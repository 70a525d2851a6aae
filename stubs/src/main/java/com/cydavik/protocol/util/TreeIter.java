// Stand-in for the device protocol library (com.cydavik.protocol), which no registry serves: goes through a list of tree nodes in order.
package com.cydavik.protocol.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public class TreeIter {
	private final List nodes;
	private int next;

	/** Iterates over a copy of nodes (TreeNodes), so later changes to the source do not show. */
	public TreeIter(Collection nodes) {
		this.nodes = new ArrayList(nodes);
	}

	public boolean hasNext() {
		return next < nodes.size();
	}

	public TreeNode next() {
		if (next >= nodes.size())
			throw new NoSuchElementException();
		return (TreeNode) nodes.get(next++);
	}
}
