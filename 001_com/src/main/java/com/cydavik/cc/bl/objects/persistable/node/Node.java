/*
 * Persistable record of a node: key, name, description, default interface key, NOC IP, last
 * discovery time, entity id, two int permission levels and a type string, each behind a plain
 * getter and setter. Identity rests on the primary key alone, since equals and hashCode read
 * nothing else, so the hash code follows the key as it is set or replaced. copyValuesFrom merges
 * another node into this one, and getVirtualNode classifies the node from nodeType alone.
 */
package com.cydavik.cc.bl.objects.persistable.node;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

public class Node extends CCObject {
	
	// VMWare start
	public static final int VM_DENY_PERMISSION = 0;
	public static final int VM_READ_PERMISSION = 1;
	public static final int VM_READ_WRITE_PERMISSION = 2;
	
	/**
	 * The NODE_TYPE_* values are fully qualified class names, matching the nodeType convention
	 * described below.
	 */
	public static final String NODE_TYPE_VMWARE_VIRTUAL_CENTER = 
			"com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter";
	public static final String NODE_TYPE_VMWARE_ESX = 
			"com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX";
	public static final String NODE_TYPE_VMWARE_VIRTUAL_MACHINE =
			"com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine";
	// VMWare end
	
	private static final long serialVersionUID = -8774031224804245259L;
	
	protected NodePK primaryKey;
	protected String name;
	protected String description;
	protected InterfacePK defaultInterfacePK;
    protected String nocIp;
    protected Long lastDiscoveredDate;
    protected String entityId;
    protected int virtualMediaPermission;
    private int terminalBlockPermission;
    /**
     * to indicate customized type.
     * Normally it represents the class name
     */
    protected String nodeType;
    
    public Long getLastDiscoveredDate() {
		return lastDiscoveredDate;
	}
	public void setLastDiscoveredDate(Long discoveredDate) {
		this.lastDiscoveredDate = discoveredDate;
	}
	public String getNocIp() {
		return nocIp;
	}
	public void setNocIp(String nocIp) {
		this.nocIp = nocIp;
	}
	@Override
	public CCObjectPK getPrimaryKey(){
        return primaryKey;
    }   
	@Override
    public void setPrimaryKey(CCObjectPK primaryKey){
        // A key that is not a NodePK throws ClassCastException here; null passes the cast and
        // leaves the node without identity for equals.
        this.primaryKey = (NodePK)primaryKey;
    }
	public String getName(){
        return name;
    }   
    public void setName(String name){
        this.name = name;
    }
    public String getDescription(){
        return description;
    }   
    public void setDescription(String description){
        this.description = description;
    }
    public InterfacePK getDefaultInterfacePK(){
        return defaultInterfacePK;
    }   
    public void setDefaultInterfacePK(InterfacePK defaultInterfacePK){
        this.defaultInterfacePK = defaultInterfacePK;
    }

	public String getEntityId() {
		return entityId;
	}
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}	
	

	public int getVirtualMediaPermission() {
		return virtualMediaPermission;
	}
	public void setVirtualMediaPermission(int virtualMediaPermission) {
		this.virtualMediaPermission = virtualMediaPermission;
	}
	
	public String getNodeType() {
		return nodeType;
	}
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls){
		
		// A null or non-Node source is ignored and this node stays untouched.
		if (object == null || !(object instanceof Node) ){
			return;
		}
		Node src = (Node)object;
		// Each field is taken when the source holds a value, or always when copyNulls is true;
		// nocIp, lastDiscoveredDate and both permission ints are not copied, so they keep this
		// node's values.
		if (src.primaryKey != null || copyNulls)
			this.primaryKey = src.primaryKey;
		if (src.name != null || copyNulls)
			this.name = src.name;
		if (src.description != null || copyNulls)
			this.description = src.description;
		if (src.defaultInterfacePK != null || copyNulls)
			this.defaultInterfacePK = src.defaultInterfacePK;
		if (src.entityId != null || copyNulls)
			this.entityId = src.entityId;
		if (src.nodeType != null || copyNulls)
			this.nodeType = src.nodeType;
		
		
		return;
		
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false before the identity check.
		if (!(obj instanceof Node) )
			return false;
		if (this == obj)
			return true;
		
		Node rhs = (Node) obj;
		
		// A node with no primary key yet equals only the same instance.
		return primaryKey != null && primaryKey.equals(rhs.getPrimaryKey() );
	}
	
	@Override
	public int hashCode() {
		// Zero for a keyless node matches equals, which never pairs two keyless instances except
		// by identity.
		return (primaryKey == null)?0:primaryKey.hashCode();
	}
	
	// vm information
	public boolean getVirtualNode() {
		// control system, virtual host and virtual machine count as virtual nodes
		if ("controlsys".equals( nodeType) || "vhost".equals( nodeType) || "vmachine".equals( nodeType) ) {
			// The comparisons call equals on the literals, so a null nodeType falls through to
			// false rather than throwing.
			return true;
		} else { 
			return false;
		}
	}

    /**
     * Unlike the protected fields, terminalBlockPermission is private and reachable only through
     * this pair.
     */
    public int getTerminalBlockPermission() {
        return this.terminalBlockPermission;
    }

    public void setTerminalBlockPermission(int terminalBlockPermission) {
        this.terminalBlockPermission = terminalBlockPermission;
    }
}
