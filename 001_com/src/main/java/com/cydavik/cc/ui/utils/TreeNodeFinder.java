/*
 * Searches and prunes the nodes of a DefaultTreeModel. Each node's user object goes through a list
 * of formatters, and the results are matched against a search value either by the comparator
 * (findAll) or by String prefix (findFirstMatch). The matched nodes can then be passed to filter,
 * which removes every node that is neither in that collection nor an ancestor of one.
 */
package com.cydavik.cc.ui.utils;

import com.cydavik.cc.ui.utils.formatters.Formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeNodeFinder {

	private Formatter formatter;
	private Comparator comparator;
	private List lstFormatters;
	private DefaultTreeModel treeModel;
	
	public TreeNodeFinder (JTree tree, Formatter formatter, Comparator comparator){
		// The tree's model must be a DefaultTreeModel, or this cast fails.
		this.treeModel = (DefaultTreeModel) tree.getModel();
		this.lstFormatters = new ArrayList();
		lstFormatters.add(formatter);
		this.comparator = comparator;
	}

	public TreeNodeFinder (JTree tree, List lstFormatters, Comparator comparator){		
		this.treeModel = (DefaultTreeModel) tree.getModel();
		this.lstFormatters = lstFormatters;
		this.comparator = comparator;
	}
	
	public TreeNodeFinder (DefaultTreeModel treeModel, List lstFormatters, Comparator comparator){		
		this.treeModel = treeModel;
		this.lstFormatters = lstFormatters;
		this.comparator = comparator;
	}
	
	/**
	 * Walks breadth-first from the root, root included, and returns every node for which some
	 * formatter's non-null result compares as 0 against obj.
	 */
	public List findAll(Object obj){
		List lstFoundedNodes = new ArrayList();

		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();

		Enumeration nodes = rootNode.breadthFirstEnumeration();
		while (nodes.hasMoreElements()){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			Object userObject = node.getUserObject();
			if (userObject == null)
				continue;
			
			Iterator iter = lstFormatters.iterator();
			while(iter.hasNext()){
				Formatter formatter = (Formatter)iter.next();
				Object formatedObject = formatter.format(userObject);
				if (formatedObject == null)
					continue;
				int compareResult = comparator.compare(formatedObject, obj);
				if (compareResult == 0){
					lstFoundedNodes.add(node);
					// Stops trying formatters after a match, so a node is listed at most once.
					break;
				}
			}
		}
		
		return lstFoundedNodes;
	}
	
	/**
	 * Returns a list holding the first node, in breadth-first order, whose formatted
	 * user object is a String starting with the given text.
	 */ 
	public List findFirstMatch(Object obj){
		List lstFoundedNodes = new ArrayList();

		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();

		Enumeration nodes = rootNode.breadthFirstEnumeration();
		while (nodes.hasMoreElements()){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			Object userObject = node.getUserObject();
			if (userObject != null){
				Iterator iter = lstFormatters.iterator();
				while(iter.hasNext()){
					Formatter formatter = (Formatter)iter.next();
					Object formatedObject = formatter.format(userObject);
					if (formatedObject == null){
						continue;
					}
					// Both obj and each formatted value must be Strings; the comparator is not
					// used here.
					String searchedText = (String)obj;
					String searchedNode = (String)formatedObject;
					if (searchedNode.startsWith(searchedText)){
						lstFoundedNodes.add(node);
						break;
					}
				}
			}

			// Ends the walk at the first matching node, so the list holds zero or one node.
			if (lstFoundedNodes.size() > 0)
				break;
		}	
		
		return lstFoundedNodes;
	}
	
	public void filter(Collection nodes){
		filterTreeNodes((DefaultMutableTreeNode) treeModel.getRoot(), nodes);
	}

	/**
	 * Returns true if root is good or keeps a descendant; a good node's subtree is kept whole. For
	 * root→A→{B,C} with only C good, leaf B removes itself and C returns true, so A stays. A
	 * non-leaf whose children all go returns false and is removed by its parent; the model root is
	 * never removed.
	 */
	private boolean filterTreeNodes(DefaultMutableTreeNode root, Collection collGoodNodes) {
		
		if (collGoodNodes.contains(root))
			return true;
		
		if (root.isLeaf() && !root.equals(treeModel.getRoot())) {
			treeModel.removeNodeFromParent(root);
			return false;
		}
		
		boolean hasGoodChild = false;
		// Iterates over a copy because removing children from the live node would shift indices
		// and skip siblings.
		Collection collChildren = getChildren(root);
		Iterator iter = collChildren.iterator();
		while(iter.hasNext()){
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)iter.next();
			if (filterTreeNodes(childNode, collGoodNodes)){
				hasGoodChild = true;
			} else {
				// A leaf child already removed itself in the recursive call, leaving no parent,
				// and removeNodeFromParent would throw for it.
				if (childNode != null && childNode.getParent() != null)
					treeModel.removeNodeFromParent(childNode);
			}
		}
		
		return hasGoodChild;
	}

	private  Collection getChildren(DefaultMutableTreeNode treeNode) {
		Collection collChildren = new ArrayList();
	    int numberOfChildren = treeNode.getChildCount();
	    for (int i = 0; i < numberOfChildren; i++) {
	        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) treeNode.getChildAt(i);
	        collChildren.add(childNode);
	    }
	    return collChildren;
	}
	
	
	public Comparator getComparator() {
		return comparator;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
	}

}
