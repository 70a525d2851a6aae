/*
 * Carries a node's key, naming fields, type, description, the default interface as a plain Integer
 * id, and two raw collections. It has no logic: each setter stores the given reference as is, and
 * every field stays null until set.
 */
package com.cydavik.cc.bl.objects.dto.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import java.util.Collection;

/**
 * All data of a node for the client: key, names, type, description, interfaces, category elements and the default interface id.
 */
public class NodeAllData extends DTOObject {

	private static final long serialVersionUID = 1093045863660757442L;

	private NodePK nodePK;
	private String name;
	private String entityId;
	private String nodeType;
	private String description;
	/**
	 * An Integer id rather than the InterfacePK used by NodeViewData, so callers must map between
	 * the two forms themselves.
	 */
	private Integer defaultInterfacePkId;
	/**
	 * Raw collection, so element types are not checked here. The getter hands back the stored
	 * collection itself, so changes made through it show in this object.
	 */
	private Collection interfaces;
	private Collection categoryElements;

	public NodePK getNodePK() {
		return this.nodePK;
	}

	public void setNodePK(NodePK nodePK) {
		this.nodePK = nodePK;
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

	public Integer getDefaultInterfacePkId() {
		return this.defaultInterfacePkId;
	}

	public void setDefaultInterfacePkId(Integer defaultInterfacePkId) {
		this.defaultInterfacePkId = defaultInterfacePkId;
	}

	public Collection getInterfaces() {
		return this.interfaces;
	}

	public void setInterfaces(Collection interfaces) {
		this.interfaces = interfaces;
	}

	public Collection getCategoryElements() {
		return this.categoryElements;
	}

	public void setCategoryElements(Collection categoryElements) {
		this.categoryElements = categoryElements;
	}
}
