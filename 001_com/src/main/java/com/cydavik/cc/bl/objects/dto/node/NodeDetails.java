/*
 * Bundles a node's key, names, type, description, NodeStatus, interface details and category
 * elements for transfer. It has no logic beyond storing whatever references the setters receive,
 * and every field is null until set.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import java.util.Collection;

/**
 * Details of a node: key, names, type, description, status, its interfaces (InterfaceDetails) and category elements.
 */
public class NodeDetails extends DTOObject {

	private static final long serialVersionUID = -320294787812036665L;

	private NodePK pk;
	private String name;
	private String entityId;
	private String nodeType;
	private String description;
	/**
	 * Unlike NodeAllData, this class carries the node's status, and it has no default interface
	 * id.
	 */
	private NodeStatus status;
	/**
	 * Raw collection, so the element type is not enforced here; a caller that casts elements must
	 * agree with whoever filled it. The getter returns the stored collection, not a copy.
	 */
	private Collection interfacesDetails;
	private Collection categoryElements;

	public NodePK getPk() {
		return this.pk;
	}

	public void setPk(NodePK pk) {
		this.pk = pk;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEntityId() {
		return this.entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getNodeType() {
		return this.nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public NodeStatus getStatus() {
		return this.status;
	}

	public void setStatus(NodeStatus status) {
		this.status = status;
	}

	public Collection getInterfacesDetails() {
		return this.interfacesDetails;
	}

	public void setInterfacesDetails(Collection interfacesDetails) {
		this.interfacesDetails = interfacesDetails;
	}

	public Collection getCategoryElements() {
		return this.categoryElements;
	}

	public void setCategoryElements(Collection categoryElements) {
		this.categoryElements = categoryElements;
	}
}
