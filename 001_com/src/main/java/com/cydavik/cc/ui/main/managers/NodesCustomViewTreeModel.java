/*
 * Builds a Swing tree that groups nodes under category element nodes, one tree level per category
 * of the current custom view, with each node's interfaces as its children. addNodeImpl starts at
 * the root and, for each category, reuses or creates the matching element child; when a node has
 * no element for that category, it uses a label node kept last among its siblings instead.
 * addNodeImpl reads currentCustomView, so setCustomView has to run before any node is added.
 * deleteNodeImpl removes a node and then prunes grouping nodes left empty. Tree nodes are found
 * again through pkToTreeNode, elementPkToNode and unnassocNode.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.category.Category;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.category.Element;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.InterfaceID;
import com.cydavik.cc.ui.main.managers.tree.NodeID;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class NodesCustomViewTreeModel extends NodesTreeModel {
	private static final long serialVersionUID = -8418571539683306116L;

	private CategoryCustomView currentCustomView;
	/**
	 * Grouping tree nodes keyed by category element id, filled in findTreeNodeByElement and read
	 * by getTreeNode(Object) for Integer keys.
	 */
	private Map elementPkToNode = new HashMap();
	/**
	 * Holds only the most recently created unassociated label node, because each
	 * createUnassociatedNode call overwrites it.
	 */
	DefaultMutableTreeNode unnassocNode = null;

	public NodesCustomViewTreeModel(final CCContext ctx, final TreeNode rootNode) {
		super(ctx, rootNode);
		this.ctx = ctx;
	}

	/**
	 * Interfaces are added together with their node in addNodeImpl, so there is nothing to do
	 * here.
	 */
	@Override
	protected void addInterfaceImpl(final InterfacePK interfacePK) {
		// do nothing
	}

	@Override
	protected void addNodeImpl(final NodePK nodePK) {
		//Walk down the category levels of the view to find the node's parent
		SortedTreeModelObject obj = new SortedTreeModelObject(nodePK, cache.getNodeName(nodePK), ctx, sort);
		DefaultMutableTreeNode nodeTreeNode = new DefaultMutableTreeNode(obj);
		// Registered under a NodeID so that getTreeNode and deleteNodeImpl can find it later.
		pkToTreeNode.put(new NodeID(nodePK.getId()),nodeTreeNode);
		Collection nodeElements = cache.getNodeElements(nodePK);
		// Each pass of the loop below moves searchNode one category level deeper. For example,
		// with view [Site, Rack], a node with Site=A and no Rack ends at root → A → the "Rack"
		// unassociated label.
		DefaultMutableTreeNode searchNode = (DefaultMutableTreeNode)root;
		for (Iterator ite = currentCustomView.getViewElements().iterator(); ite.hasNext();){
			Category category = (Category)ite.next();
			// This is null when the node has no element in this category, which routes it to the
			// unassociated label.
			CategoryElement foundElement = findElementByCategoryName(category.getName(), nodeElements);
			searchNode = findTreeNodeByElement(category.getName(), foundElement, searchNode);
		}
		insertNodeInto(nodeTreeNode, searchNode);
		
		//Add the node's interfaces
		Collection nodeInterfaces = cache.getInterfacePks();
		// Scans every interface in the cache and keeps only those whose owning node id equals this
		// node's id.
		for (Iterator ite = nodeInterfaces.iterator(); ite.hasNext();){
			InterfacePK interfacePK = (InterfacePK)ite.next();
			if (cache.getInterfaceNodeId(interfacePK).equals(nodePK.getId())) {
				SortedTreeModelObject interfaceObject = new SortedTreeModelObject(interfacePK,
						cache.getInterfaceName(interfacePK), ctx, sort);
				DefaultMutableTreeNode interfaceNode = new DefaultMutableTreeNode(interfaceObject);
				pkToTreeNode.put(new InterfaceID(interfacePK.getId()), interfaceNode);
				// Interfaces are inserted under the node in sorted order.
				insertNodeInto(interfaceNode, nodeTreeNode);	
			}
		}
	}

	@Override
	protected void deleteInterfaceImpl(final InterfacePK interfacePK) {
		// do nothing
	}

	@Override
	protected void deleteNodeImpl(final NodePK nodePK) {
		DefaultMutableTreeNode portNode = (DefaultMutableTreeNode)pkToTreeNode.get(new NodeID(nodePK.getId()));
		if (portNode == null) {
			return;
		}
		// The parent is captured before the node is removed, because removal detaches it.
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)portNode.getParent();
		removeNodeFromParent(portNode);
		pkToTreeNode.remove(new NodeID(nodePK.getId()));
		// Walks upward and removes grouping nodes that are now childless. It stops at the root or
		// at the first ancestor that still has children. For example, deleting the only node under
		// root → A → label removes the label and then A.
		while (!parentNode.isRoot() && parentNode.isLeaf()){
			DefaultMutableTreeNode temptNode = (DefaultMutableTreeNode)parentNode.getParent();
			removeNodeFromParent(parentNode);
			parentNode = temptNode;
		}
	}

	/**
	 * Returns the first element whose category name matches exactly (equals, so the match is
	 * case-sensitive), or null if none matches.
	 */
	private CategoryElement findElementByCategoryName(String categoryName, Collection nodeElements){
		for (Iterator ite = nodeElements.iterator(); ite.hasNext();){
			CategoryElement nce = (CategoryElement)ite.next();
			if (nce.getCategoryName().equals(categoryName)){
				return nce;
			}
		}
		return null;
	}
	
	private DefaultMutableTreeNode findTreeNodeByElement(String categoryName, CategoryElement element, DefaultMutableTreeNode parentNode){
		// Label nodes carry a String user object, and SortedTreeModel.insertNodeInto places such
		// nodes last. So when the last child is a String, it is this level's existing label and is
		// reused; otherwise a new label is created.
		if (element == null){
			DefaultMutableTreeNode unassociatedNode = null;
			if (parentNode.getChildCount() == 0){
				unassociatedNode = createUnassociatedNode(categoryName, parentNode);
			}else{
				unassociatedNode = (DefaultMutableTreeNode)parentNode.getLastChild();
				if (!(unassociatedNode.getUserObject() instanceof String)){
					unassociatedNode = createUnassociatedNode(categoryName, parentNode);
				}
			}
			return unassociatedNode;
		}else{
			int n = parentNode.getChildCount();
			// Element nodes hold the CategoryElement itself as their user object, so existing
			// groups are matched by equals in a linear scan.
			for (int i = 0; i < n; i++){
				DefaultMutableTreeNode curNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
				Object curElement = curNode.getUserObject();
				if (element.equals(curElement)){
					return curNode;
				}
			}
			DefaultMutableTreeNode elementNode = new DefaultMutableTreeNode(element);
			// Registered by category element id so that getTreeNode(Object) can return this node
			// for that id.
			elementPkToNode.put(element.getCategoryElementId(), elementNode);
			insertNodeInto(elementNode, parentNode);
			return elementNode;
		}
	}
	private DefaultMutableTreeNode createUnassociatedNode(String name, DefaultMutableTreeNode parentNode){
		// The label is the category name, a space, and the localized "tree_unassociated" text. Its
		// String user object is what keeps it last among its siblings and lets
		// findTreeNodeByElement recognise it.
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(name+" "+resource.getString("tree_unassociated"));
		insertNodeInto(newNode, parentNode);
		unnassocNode = newNode;
		return newNode;
	}

	/**
	 * This overload is chosen at compile time when the argument's static type is Integer, and it
	 * looks up node tree nodes. An Integer passed as Object goes to getTreeNode(Object) instead,
	 * which searches the category element map.
	 */
	public DefaultMutableTreeNode getTreeNode(final Integer nodeID) {
		return (DefaultMutableTreeNode)pkToTreeNode.get(new NodeID(nodeID));

	}

	public void setCustomView(CategoryCustomView view){
		this.currentCustomView = view;
	}

	@Override
	public Object getCoreObject(DefaultMutableTreeNode treeNode) {
		Object userObject = treeNode.getUserObject();

		if (userObject instanceof SortedTreeModelObject) {

			SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject) userObject;
			return sortedTreeModelObject.getPk();
		}else if (userObject instanceof Element){
			Element element = (Element)userObject;
			return element.getPrimaryKey();
		}else{
			// Only the most recent label node maps back to a value; any other String node falls
			// through to null.
			if (treeNode == unnassocNode){
				return resource.getString("tree_unassociated");
			}
		}

		return null;
	}
	
	@Override
	public DefaultMutableTreeNode getTreeNode(Object coreObject) {
		// Dispatches by type: Integer ids go to the element map, and the localized unassociated
		// text returns the tracked label. NodePK and InterfacePK are wrapped in NodeID or
		// InterfaceID, and any other key, such as a NodeID, is looked up in pkToTreeNode as given.
		if (coreObject instanceof Integer){
			return (DefaultMutableTreeNode)elementPkToNode.get(coreObject);
		}else if (coreObject instanceof String && ((String) coreObject).equals(resource.getString("tree_unassociated"))){
			return unnassocNode;
		}else if (coreObject instanceof NodePK){
			return (DefaultMutableTreeNode)pkToTreeNode.get(new NodeID(((NodePK)coreObject).getId()));
		}else if (coreObject instanceof InterfacePK){
			return (DefaultMutableTreeNode)pkToTreeNode.get(new InterfaceID(((InterfacePK)coreObject).getId()));
		}else{
			return (DefaultMutableTreeNode)pkToTreeNode.get(coreObject);
		}
	}
}
