/*
 * Data transfer object for a video group: an optional VideoGroupPK, a name and description, the
 * NodePK of a primary node, a column limit and an array of KVMInterface entries. It only holds
 * values; no method validates or derives anything.
 */
package com.cydavik.cc.bl.objects.persistable.node;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.persistable.node.pk.NodePK;
import com.cydavik.cc.bl.objects.persistable.node.pk.VideoGroupPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.KVMInterface;

public class VideoGroup extends DTOObject {
	private static final long serialVersionUID = -637802202231775292L;
	private VideoGroupPK primaryKey;
	private String name;
	private String description;
	private NodePK primaryNodePK;
	/**
	 * Defaults to 0 when never set, and no range is checked here.
	 */
	private int maxColumn;
	
	/**
	 * The setter stores the caller's array and the getter returns it as is, so element changes
	 * made through either reference show up in this object.
	 */
	private KVMInterface[] interfaces;
	public VideoGroup() {
		super();
	}

	/**
	 * Sets only the key; the other fields stay null, and maxColumn stays 0.
	 */
	public VideoGroup(VideoGroupPK primaryKey) {
		super();
		this.primaryKey = primaryKey;
	}

	public VideoGroupPK getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(VideoGroupPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public NodePK getPrimaryNodePK() {
		return primaryNodePK;
	}

	public void setPrimaryNodePK(NodePK primaryNodePK) {
		this.primaryNodePK = primaryNodePK;
	}
	
	public KVMInterface[] getInterfaces() {
		return interfaces;
	}

	public void setInterfaces(KVMInterface[] intfaces) {
		this.interfaces = intfaces;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMaxColumn() {
		return maxColumn;
	}

	public void setMaxColumn(int maxColumn) {
		this.maxColumn = maxColumn;
	}

}
