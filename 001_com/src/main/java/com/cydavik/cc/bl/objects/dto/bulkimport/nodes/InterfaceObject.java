package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the data that is common
 * to all interfaces added to a new node.
 */
public class InterfaceObject extends BulkImportObject {

	private static final long serialVersionUID = -8568901348207377895L;
	/**
	 * Starts false, so an interface is not the default unless set explicitly.
	 */
	private boolean isDefault = false;
	protected String interfaceName;
	/**
	 * Held apart from interfaceName, so an interface can keep its current name and also carry a
	 * new one.
	 */
	protected String newInterfaceName;
	/**
	 * Subclasses compare interfaces by nodeName and interfaceName in equals, so both take part in
	 * identity.
	 */
	protected String nodeName;
	protected String description;

    public boolean getIsDefault() {
    	return this.isDefault;
    }
    public void setIsDefault(boolean isDefault) {
    	this.isDefault = isDefault;
    }
	public String getInterfaceName() {
		return interfaceName;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	public String getNewInterfaceName() {
		return newInterfaceName;
	}
	public void setNewInterfaceName(String interfaceName) {
		this.newInterfaceName = interfaceName;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
   
}
