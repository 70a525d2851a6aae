package com.cydavik.cc.bl.objects.persistable.node;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 *
 * Node Object class.
 *
 */
public class Node extends CCObject {

	/**
	 * Values allowed for virtualMediaPermission; the field is a plain int and this class does not
	 * check its range.
	 */
	public static final int VM_DENY_PERMISSION = 0;
	
	public static final int VM_READ_PERMISSION = 1;
	
	public static final int VM_READ_WRITE_PERMISSION = 2;
	
	public static final String NODE_TYPE_VMWARE_VIRTUAL_CENTER = "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualCenter";
	
	public static final String NODE_TYPE_VMWARE_ESX = "com.cydavik.cc.bl.objects.persistable.appliance.VMwareESX";
	
	public static final String NODE_TYPE_VMWARE_VIRTUAL_MACHINE = "com.cydavik.cc.bl.objects.persistable.appliance.VMwareVirtualMachine";
	

	// serialVersionUID
	private static final long serialVersionUID = -8774031224804245259L;

	/**
	 * Node primary key
	 */
	protected NodePK primaryKey;
	
	/**
	 * Node name
	 */
	protected String name;

	/**
	 * Description
	 */
	protected String description;
	
	/**
	 * Default Interface
	 */
	protected InterfacePK defaultInterfacePK;

	protected String nocIp;

	protected Long lastDiscoveredDate;

	protected String entityId;
	
	/**
	 * Permission level for Virtual Media
	 * 0 - Should deny permission
	 * 1 - Should allow read only permission
	 * 2 - Should allow read write permission
	 */
	protected int virtualMediaPermission;
	
	/**
	 * Node type
	 */
	protected String nodeType;

	/**
	 * @return the lastDiscoveredDate
	 */
	public Long getLastDiscoveredDate() {
		return lastDiscoveredDate;
	}

	/**
	 * @param lastDiscoveredDate
	 *            the lastDiscoveredDate to set
	 */
	public void setLastDiscoveredDate(Long lastDiscoveredDate) {
		this.lastDiscoveredDate = lastDiscoveredDate;
	}

	public String getNocIp() {
		return nocIp;
	}

	public void setNocIp(String nocIp) {
		this.nocIp = nocIp;
	}

	/**
	 * @return the primaryKey
	 */
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * @param primaryKey
	 *            the primaryKey to set
	 */
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		// Only a NodePK is accepted here; any other key type throws ClassCastException.
		this.primaryKey = (NodePK) primaryKey;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param nodeName
	 *            the name to set
	 */
	public void setName(final String nodeName) {
		this.name = nodeName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * @return the defaultInterfacePK
	 */
	public InterfacePK getDefaultInterfacePK() {
		return defaultInterfacePK;
	}

	/**
	 * @param defaultInterfacePK
	 *            the defaultInterfacePK to set
	 */
	public void setDefaultInterfacePK(InterfacePK defaultInterfacePK) {
		this.defaultInterfacePK = defaultInterfacePK;
	}
	
	/**
	 * @return entity id
	 */
	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	
	/**
	 * @return the permission level for Virtual Media
	 */
	public int getVirtualMediaPermission() {
		return virtualMediaPermission;
	}

	/**
	 * @param virtualMediaPermission
	 *            the permission level for Virtual Media
	 */
	public void setVirtualMediaPermission(int virtualMediaPermission) {
		this.virtualMediaPermission = virtualMediaPermission;
	}
	
	public String getNodeType() {
		return nodeType;
	}
	
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	
	/**
	 * Copy values from the passed Node to this object. If copyNulls is set to
	 * true then the copied values in this object would be replaced by null if they are not set in the
	 * passed node. If set to false then only the non null values from the passed node will be copied
	 * to this object.
	 *
	 * Note: the values of this object are not copied to the passed node as this method
	 * is intended to modify this object with values from another object.
	 *
	 * @param object
	 * @param copyNulls
	 */
	public void copyValuesFrom(final CCObject object, final boolean copyNulls) {

		// Ignores null and non-Node sources. nocIp, lastDiscoveredDate and virtualMediaPermission
		// are not copied, so they keep their current values whatever copyNulls says.
		if (object != null && object instanceof Node) {

			Node node = (Node) object;

			if (node.primaryKey != null || copyNulls)
				this.primaryKey = node.primaryKey;

			if (node.name != null || copyNulls)
				this.name = node.name;
			
			if (node.description != null || copyNulls)
				this.description = node.description;

			if (node.defaultInterfacePK != null || copyNulls)
				this.defaultInterfacePK = node.defaultInterfacePK;

			if (node.entityId != null || copyNulls)
				this.entityId = node.entityId;

			if (node.nodeType != null || copyNulls)
				this.nodeType = node.nodeType;			

		}
	}

	/**
	 * Two nodes are equal only when their primary keys are equal; a node without a key is equal
	 * only to itself.
	 */
	public boolean equals(final Object o) {
		if (!(o instanceof Node)) {
			return false;
		} else if (this == o) {
			return true;
		} else {
			if (this.primaryKey == null)
				return false;
			return this.primaryKey.equals(((Node) o).getPrimaryKey());
		}
	}

	public int hashCode() {
		// Keyless nodes hash to 0, which agrees with equals since no two of them are ever equal.
		return (null == this.primaryKey) ? 0 : this.primaryKey.hashCode();
	}

	/**
	 * Checks against the short type names below, not against the full class names held in the
	 * NODE_TYPE_ constants, so a nodeType set to one of those constants yields false. A null
	 * nodeType also yields false.
	 */
	public boolean getVirtualNode() {
		
		return "controlsys".equals(nodeType)
				|| "vhost".equals(nodeType)
				|| "vmachine".equals(nodeType);
	}
}
