/*
 * Fills a Swing tree for one custom view. The view's node groups sit under the root, and each node
 * is placed under every group it belongs to that the view shows, or directly under the root if it
 * has no group. Each node copy gets its interfaces as children. pkToTreeNode maps NodeID and
 * InterfaceID keys to lists of tree nodes, since one node may appear several times, while
 * nodeGroupPkToNode maps a group key to its single tree node. setCustomView must be called before
 * init, which reads the view, and it empties the root so the next addNodeImpl rebuilds the groups.
 */
package com.cydavik.cc.ui.main.managers;

import com.cydavik.cc.bl.objects.dto.node.NodeToNodeGroupRelation;
import com.cydavik.cc.bl.objects.dto.nodegroup.NodeGroupData;
import com.cydavik.cc.bl.objects.persistable.category.CategoryCustomView;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodeGroupPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.managers.tree.InterfaceID;
import com.cydavik.cc.ui.main.managers.tree.NodeID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class NodesCustomGroupViewTreeModel extends NodesTreeModel {
	private static final long serialVersionUID = -8418571539683306116L;
	private CategoryCustomView currentCustomView;
	/**
	 * Maps a group key to its tree node; addNodeGroups fills it, getTreeNode(Object) reads it and
	 * setCustomView clears it.
	 */
	private Map nodeGroupPkToNode = new HashMap();
    DefaultMutableTreeNode unnassocNode = null; //The unassociated node

	public NodesCustomGroupViewTreeModel(CCContext ctx, TreeNode rootNode) {
		super(ctx, rootNode);
		this.ctx = ctx;
	}

	/**
	 * Interfaces are not added on their own here; addNodeImpl adds them under each copy of their
	 * node, and deleteNodeImpl removes them with it.
	 */
	@Override
	protected void addInterfaceImpl(InterfacePK interfacePK) {
	}

	@Override
	protected void deleteInterfaceImpl(InterfacePK interfacePK) {		
	}
	
	public void init() {
		super.init();

		addNodeGroups();	//add node groups in the model.
		
	}
	
    private void addNodeGroups() {
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)root;
    	// Each view element is cast to NodeGroupData, so an element of another type would throw
    	// ClassCastException.
    	Iterator it = currentCustomView.getViewElements().iterator();
    	NodeGroupData nodeGroupData;
    	while (it.hasNext()) {
    		nodeGroupData = (NodeGroupData)it.next();
	        // Skips a group already among the root's children, so repeated calls or duplicate view
	        // elements add no second group node.
	        if (findTreeNodeGroupByPK(nodeGroupData.getPk(), rootNode) == null) {
	        	SortedTreeModelObject grpObj = new SortedTreeModelObject(nodeGroupData.getPk(),nodeGroupData.getName(), ctx, sort, nodeGroupData.getSortOrderInView());
	            DefaultMutableTreeNode nodeGroupTreeNode = new DefaultMutableTreeNode(grpObj);
                insertNodeInto(nodeGroupTreeNode, rootNode);
                nodeGroupPkToNode.put(nodeGroupData.getPk(), nodeGroupTreeNode);
            }
    	}
    }
	
	@Override
	protected void addNodeImpl(NodePK nodePK) {
		SortedTreeModelObject obj = new SortedTreeModelObject(nodePK, this.cache.getNodeName(nodePK), this.ctx, sort);
		
		// Get the node group pk related to 'nodePK'
        NodeToNodeGroupRelation nodeToNodeGroupRelation = this.cache.getNodeToNodeGroupRelation();
        // Despite the method name, the elements are used as NodeGroupData whose keys locate the
        // group nodes.
        Collection relatedNodeGroups = nodeToNodeGroupRelation.getNodeGroupNamesRelatedToNodePK(nodePK);
        
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)root;
        // An empty root means setCustomView has just cleared the tree, so the groups are rebuilt
        // before the node is placed.
        if (rootNode.getChildCount() == 0) {
        	rootNode.removeAllChildren();
        	addNodeGroups();
        }
        
		// Determine if the tree already has a node group to which we could
        // add this NodePK.
        if (relatedNodeGroups == null || relatedNodeGroups.isEmpty()) { 
            // There's no node group; place the node directly under the root
            DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(obj);
            addPKToTreeNode(new NodeID(nodePK.getId()),newNode);
            insertNodeInto(newNode, rootNode);
        }
        else { // there are node groups
            // add this node under ALL node groups
            Iterator ite = relatedNodeGroups.iterator();
            // Example: a node in groups A and B, both shown, gets two tree nodes, and its NodeID
            // maps to both of them. A node whose groups are all absent from the view gets no tree
            // node at all.
            while(ite.hasNext()) {
            	NodeGroupData nodeGroupData = (NodeGroupData)ite.next();
	            DefaultMutableTreeNode searchedNode = findTreeNodeGroupByPK(nodeGroupData.getPk(), rootNode);
	            if(searchedNode != null) {
	                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(obj);
		            addPKToTreeNode(new NodeID(nodePK.getId()),newNode);
	                insertNodeInto(newNode, searchedNode);
	           }
            }
        }

        //Add interface nodes
        Iterator ite = this.cache.getInterfacePks().iterator();
        while(ite.hasNext()) {
            InterfacePK interfacePK = (InterfacePK)ite.next();
            // Scans every cached interface for those owned by this node, so adding one node takes
            // time in proportion to all interfaces.
            if(this.cache.getInterfaceNodeId(interfacePK).equals(nodePK.getId())) {
               Collection nodesCol = (Collection)pkToTreeNode.get(new NodeID(nodePK.getId()));
               // A node that found no group node has no entry here, so its interfaces are skipped.
               if(nodesCol == null)
                   continue;
                Iterator nodesIt = nodesCol.iterator();
                while(nodesIt.hasNext()) {
                    DefaultMutableTreeNode nodeTreeNode = (DefaultMutableTreeNode)nodesIt.next();
                    // Each copy needs its own child node, since a Swing tree node has one parent;
                    // all copies are recorded under the same InterfaceID.
                    SortedTreeModelObject interfaceObject = new SortedTreeModelObject(interfacePK, this.cache.getInterfaceName(interfacePK), this.ctx, sort);
                    DefaultMutableTreeNode interfaceNode = new DefaultMutableTreeNode(interfaceObject);
            		addPKToTreeNode(new InterfaceID(interfacePK.getId()),interfaceNode);
                   insertNodeInto(interfaceNode, nodeTreeNode);
                }

            }
        }
	}

	@Override
	protected void deleteNodeImpl(NodePK nodePK) {
        // Removes every copy of the node, and the InterfaceID entries of its interface tree
        // nodes from pkToTreeNode.
        Collection  nodes = (Collection)pkToTreeNode.get(new NodeID(nodePK.getId()));
        if(nodes == null)
            return;
        Iterator nodesIt = nodes.iterator();
        while(nodesIt.hasNext()) {
            DefaultMutableTreeNode nodeTreeNode = (DefaultMutableTreeNode)nodesIt.next();
            // Interface keys are removed before the copy is detached. Removing an InterfaceID
            // drops the list for every copy at once, so later copies find no entry.
            for (int i = 0; i < nodeTreeNode.getChildCount(); i++) {
                Object childObj = ((DefaultMutableTreeNode)nodeTreeNode.getChildAt(i)).getUserObject();
                if (childObj instanceof SortedTreeModelObject && ((SortedTreeModelObject)childObj).getPk() instanceof InterfacePK)
                    pkToTreeNode.remove(new InterfaceID(((InterfacePK)((SortedTreeModelObject)childObj).getPk()).getId()));
            }
            removeNodeFromParent(nodeTreeNode);
        }
		// The NodeID list is removed last, after all copies have left the tree.
		pkToTreeNode.remove(new NodeID(nodePK.getId()));
		return;  
	}

	
    /**
     * Searches only the direct children of parentNode and returns the first match, or null.
     */
    private DefaultMutableTreeNode findTreeNodeGroupByPK(NodeGroupPK nodeGroupPK, DefaultMutableTreeNode parentNode)
    {
    	NodeGroupData currentNodeGroupData;
        int n = parentNode.getChildCount();
        for(int i = 0; i < n; i++) {
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
            Object userObject = currentNode.getUserObject();
            // a node group's user object is either NodeGroupData or a
            // SortedTreeModelObject holding a NodeGroupPK
        	if( userObject instanceof NodeGroupData ) {
        		currentNodeGroupData = (NodeGroupData)userObject;
	            if(currentNodeGroupData.getPk().equals(nodeGroupPK))
	                return currentNode;
        	} else if( userObject instanceof SortedTreeModelObject ) {
        		SortedTreeModelObject sobj = (SortedTreeModelObject)userObject;
        		if (sobj.getPk() instanceof NodeGroupPK && nodeGroupPK.equals((NodeGroupPK)sobj.getPk()))
        			return currentNode;
        	}
        }

        return null;
    }

    private DefaultMutableTreeNode createUnassociatedNode(String name, DefaultMutableTreeNode parentNode)
    {
        // The label joins the given name with the tree_unassociated resource string. The node is
        // remembered so getCoreObject and getTreeNode can map between it and that string.
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(name + " " + this.resource.getString("tree_unassociated"));
        insertNodeInto(newNode, parentNode);
        unnassocNode = newNode;
        return newNode;
    }
	
    /**
     * Returns only the first copy of a node that appears under several groups.
     */
    public DefaultMutableTreeNode getTreeNode(Integer nodeID) {
		Collection treeNodes = (Collection)pkToTreeNode.get(new NodeID(nodeID));
		if (treeNodes != null  && !treeNodes.isEmpty())
			return (DefaultMutableTreeNode)treeNodes.iterator().next();
		return null;
    }

    public void setCustomView(CategoryCustomView view) {
		this.currentCustomView = view;
		
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)root;
		// Clears only the tree's children and the group index; pkToTreeNode keeps its entries.
		rootNode.removeAllChildren();
		nodeGroupPkToNode.clear();
    }
    
    /**
     * Maps a tree node back to its key: the pk for pk-backed nodes, the tree_unassociated string
     * for the unassociated node, and null otherwise.
     */
    public Object getCoreObject(DefaultMutableTreeNode treeNode) {
      Object userObject = treeNode.getUserObject();
      if(userObject instanceof SortedTreeModelObject) {
        SortedTreeModelObject sortedTreeModelObject = (SortedTreeModelObject)userObject;
        return sortedTreeModelObject.getPk();
      }
      else if(userObject instanceof NodeGroupData) {
    	  NodeGroupData nodeGroupData = (NodeGroupData)userObject;
          return nodeGroupData.getPk();
      }
      else if(treeNode == unnassocNode) {
        return this.resource.getString("tree_unassociated");
      }
      return null;
    }
  
    public DefaultMutableTreeNode getTreeNode(Object coreObject) {
        if(coreObject instanceof Integer || coreObject instanceof NodeGroupPK) {
            // Node group pk keys are looked up in nodeGroupPkToNode, which addNodeGroups fills.
            return (DefaultMutableTreeNode)nodeGroupPkToNode.get(coreObject);
        }
        else if(coreObject instanceof String && ((String)coreObject).equals(this.resource.getString("tree_unassociated")))
            return unnassocNode;
        else if(coreObject instanceof NodePK) {
    		// Node and interface keys are wrapped as the NodeID and InterfaceID keys that
    		// pkToTreeNode uses, and the first recorded copy is returned.
    		Collection treeNodes = (Collection)pkToTreeNode.get(new NodeID(((NodePK)coreObject).getId()));
    		if (treeNodes != null  && !treeNodes.isEmpty())
    			return (DefaultMutableTreeNode)treeNodes.iterator().next();
    		return null;
        }
        else if(coreObject instanceof InterfacePK) {
    		Collection treeNodes = (Collection)pkToTreeNode.get(new InterfaceID(((InterfacePK)coreObject).getId()));
    		if (treeNodes != null  && !treeNodes.isEmpty())
    			return (DefaultMutableTreeNode)treeNodes.iterator().next();
    		return null;
        }
        else {
    		// Any other object is used as a pkToTreeNode key as it is.
    		Collection treeNodes = (Collection)pkToTreeNode.get(coreObject);
    		if (treeNodes != null  && !treeNodes.isEmpty())
    			return (DefaultMutableTreeNode)treeNodes.iterator().next();
    		return null;
        }
    }

    /**
     * Appends to the list for the key, creating the list on first use; if the stored value is not
     * a Collection, the tree node is not recorded.
     */
    private void addPKToTreeNode(Object key, DefaultMutableTreeNode value) {
		Object treeNodes = pkToTreeNode.get(key);
		if (treeNodes==null) {
			Collection listOfTreeNodes = new ArrayList();
			listOfTreeNodes.add(value); 
			pkToTreeNode.put(key, listOfTreeNodes);
		} else if (treeNodes instanceof Collection) {
			((Collection)treeNodes).add(value);
		}
	}
	
}
