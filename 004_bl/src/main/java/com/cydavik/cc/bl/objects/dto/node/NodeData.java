package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;

import java.util.Collection;

/**
 * Node data whose identity is its nodePK alone; name, type, categories and interfaces play no part
 * in equals or hashCode.
 */
public class NodeData extends DTOObject{
	private static final long serialVersionUID = -4388311508842811709L;
	
	/** the nodePK */
	private NodePK nodePK;
	
	/** the name of the node */
	private String name;

	/** the entity id */
	private String entityId;

	/** the node type  */
	private String nodeType; 
	
	/** the categories*/
	private Collection categoryElements;
	
	/** the network interfaces */
	private Collection interfaces;
	
	/** 
	 * virtual media permision of the remote device
	 * a value of -1 means that no permission was discovered yet
	 * */
	private int virtualMediaPermission = -1;
	private int terminalBlockPermission;

	/**
	 * @return the nodePK
	 */
	public NodePK getNodePK() {
		return nodePK;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param nodePK the nodePK to set
	 */
	public void setNodePK(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
    /**
     * Consider two NodeData equal if they have the same nodePK
     */
    @Override
    public boolean equals(Object obj){
    	// Any subclass instance counts as a NodeData here, so a subclass compares equal to a
    	// NodeData with the same key.
    	if(obj != null && obj instanceof NodeData){
    		// Two nodes that both lack a key are equal, so unsaved nodes collapse into one entry
    		// in a set or map.
    		if(nodePK == null){
    			if(((NodeData)obj).nodePK == null){
    				return true;
    			} else {
    				return false;
    			}
    		}
    		return nodePK.equals(((NodeData)obj).nodePK);
    	}
    	return false;
    }
    
    /**
     * Return the hashCode of the nodePK
     */
    @Override
    public int hashCode() {
    	// Returns 0 for a missing key to match equals, where all keyless nodes are equal.
    	if(nodePK == null){
    		return 0;
    	}
    	return nodePK.hashCode();
    } 
		
	/**
	 * @return the categoryElements
	 */
	public Collection getCategoryElements() {
		return categoryElements;
	}

	/**
	 * @param categoryElements the categoryElements to set
	 */
	public void setCategoryElements(Collection categoryElements) {
		this.categoryElements = categoryElements;
	}

	/**
	 * @return the interfaces
	 */
	public Collection getInterfaces() {
		return interfaces;
	}

	/**
	 * @param interfaces the interfaces to set
	 */
	public void setInterfaces(Collection interfaces) {
		this.interfaces = interfaces;
	}

	/**
	 * @return the virtualMediaPermission
	 */
	public int getVirtualMediaPermission() {
		return virtualMediaPermission;
	}

	/**
	 * @param virtualMediaPermission the virtualMediaPermission to set
	 */
	public void setVirtualMediaPermission(int virtualMediaPermission) {
		// Any int is stored; -1 is the value meaning no permission has been found yet.
		this.virtualMediaPermission = virtualMediaPermission;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public int getTerminalBlockPermission() {
		return this.terminalBlockPermission;
	}

	public void setTerminalBlockPermission(int terminalBlockPermission) {
		this.terminalBlockPermission = terminalBlockPermission;
	}
}
