/*
 * Keeps each parent's children sorted by binary-search insertion, with String "message" nodes
 * always placed last. Two SortedTreeModelObject entries are ordered by their compareTo. Any other
 * pair is ordered by HierComparator on the display strings from getValueForNode.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.user.UserGroup;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.ui.utils.comparator.HierComparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class SortedTreeModel extends DefaultTreeModel {

	protected HierComparator hierComparator = new HierComparator();

	public SortedTreeModel(final TreeNode rootNode) {
		super(rootNode);
	}

	/**
	 * Assumes the parent's children are already sorted, apart from trailing String nodes. A null
	 * parent is ignored.
	 */
	public void insertNodeInto(final DefaultMutableTreeNode childNode,
			final DefaultMutableTreeNode parentNode) {

		if (parentNode == null) {
			return;
		}

		if (childNode.getUserObject() instanceof String) {
			// this is a message node. place it last in the tree
			addNode(childNode, parentNode, parentNode.getChildCount());
			return;
		}

		int childCount = parentNode.getChildCount();

		if (childCount == 0) {
			addNode(childNode, parentNode, 0);
			return;
		}
		int startIndex = 0;
		int endIndex = parentNode.getChildCount() - 1;
		// Narrows the range to two adjacent indices, and inserts at once on an equal comparison.
		// For example, inserting e into [b,d,f,h] gives start 0 and end 3. Index 1 (d) moves start
		// to 1, and index 2 (f) moves end to 2, which ends the loop.
		while (startIndex < endIndex - 1) {
			int middleIndex = startIndex + (endIndex - startIndex) / 2;
			DefaultMutableTreeNode parentChildNode = (DefaultMutableTreeNode) parentNode
					.getChildAt(middleIndex);
			int compareValue = compare(childNode, parentChildNode);
			if (compareValue > 0) {
				startIndex = middleIndex;
				continue;
			} else if (compareValue >= 0) {
				addNode(childNode, parentNode, middleIndex);
				return;
			}
			endIndex = middleIndex;
		}
		// start index >= end index - 1

		DefaultMutableTreeNode parentChildNode = (DefaultMutableTreeNode) parentNode
				.getChildAt(startIndex);
		int compareStart = compare(childNode, parentChildNode);
		if (compareStart < 0) {
			addNode(childNode, parentNode, startIndex);
			return;
		}

		// When the range reached the last child, that child decides the position: a trailing
		// String node means insert before it, otherwise a larger child is appended. For example, z
		// into [b,d,f,h] goes to index 4.
		if (endIndex == childCount - 1) {
			DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) parentNode
					.getChildAt(parentNode.getChildCount() - 1);
			if (groupNode.getUserObject() instanceof String) {
				addNode(childNode, parentNode, childCount - 1);
			} else {
				if (compare(childNode, groupNode) > 0) {
					addNode(childNode, parentNode, childCount);
				} else {
					addNode(childNode, parentNode, childCount - 1);
				}
			}

			return;

		}
		parentChildNode = (DefaultMutableTreeNode) parentNode
				.getChildAt(endIndex);

		// For the e example, e is greater than d at start but less than f at end, so it lands at
		// index 2.
		if (compare(childNode, parentChildNode) < 0) {
			addNode(childNode, parentNode, endIndex);
		} else {
			addNode(childNode, parentNode, endIndex + 1);
		}

		return;

	}

	private void addNode(final MutableTreeNode child,
			final MutableTreeNode parent, final int index) {

		// Delegates to DefaultTreeModel's indexed insert, which adds the child and fires the
		// insertion event.
		insertNodeInto(child, parent, index);
	}

	protected int compare(final DefaultMutableTreeNode firstNode,
			final DefaultMutableTreeNode secondNode) {

		Object firstObject = firstNode.getUserObject();
		Object secondObject = secondNode.getUserObject();

		if (firstObject instanceof SortedTreeModelObject
				&& secondObject instanceof SortedTreeModelObject) {
			return ((SortedTreeModelObject) firstObject)
					.compareTo((SortedTreeModelObject) secondObject);
		} else {
			return hierComparator.compare(getValueForNode(firstNode), getValueForNode(secondNode));
		}

	}

	/**
	 * Gives the text used for ordering: the name, uid, category value or group name by type,
	 * falling back to toString.
	 */
	protected String getValueForNode(final DefaultMutableTreeNode node){
	    final Object obj = node.getUserObject();
	    if (obj instanceof SortedTreeModelObject){
	        return ((SortedTreeModelObject)obj).name;
	    }else if (obj instanceof UserPK){
	        return  ((UserPK)obj).getUid();
	    }else if (obj instanceof UserGroup){
	        return ((UserGroup)obj).getName();
	    }else if (obj instanceof CategoryElement){
	        return ((CategoryElement)obj).getCategoryValue();
	    }else if (obj instanceof Category){
	        return ((Category)obj).getName();
	    }else{
	        return obj.toString();
	    }
	}
}
