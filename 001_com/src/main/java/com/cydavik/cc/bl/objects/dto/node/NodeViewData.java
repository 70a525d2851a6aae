/*
 * Holds the per-node row used for listings: key, names, type, NodeStatus, default InterfacePK and
 * an array of CategoryElement. RecentNode extends it with an access time. Setters store references
 * unchanged, and fields are null until set.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.category.CategoryElement;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;

/**
 * A node as listed in views: key, name, type, status, default interface and category elements.
 */
public class NodeViewData extends DTOObject {

	private static final long serialVersionUID = 604834590869982644L;

	private NodePK nodePK;
	private String nodeName;
	private String entityId;
	private String nodeType;
	private NodeStatus nodeStatus;
	/**
	 * A full InterfacePK here, where NodeAllData uses an Integer id.
	 */
	private InterfacePK defaultInterfacePK;
	/**
	 * The array is stored and returned by reference, so writing into the returned array changes
	 * this object. Null and empty arrays are both accepted, and an unset field yields null rather
	 * than an empty array.
	 */
	private CategoryElement[] nodeElements;

	public NodePK getNodePK() {
		return this.nodePK;
	}

	public void setNodePK(NodePK nodePK) {
		this.nodePK = nodePK;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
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

	public NodeStatus getNodeStatus() {
		return this.nodeStatus;
	}

	public void setNodeStatus(NodeStatus nodeStatus) {
		this.nodeStatus = nodeStatus;
	}

	public InterfacePK getDefaultInterfacePK() {
		return this.defaultInterfacePK;
	}

	public void setDefaultInterfacePK(InterfacePK defaultInterfacePK) {
		this.defaultInterfacePK = defaultInterfacePK;
	}

	public CategoryElement[] getNodeElements() {
		return this.nodeElements;
	}

	public void setNodeElements(CategoryElement[] nodeElements) {
		this.nodeElements = nodeElements;
	}
}
