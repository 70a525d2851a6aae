/*
 * Links a named node to an element of a named category. It mirrors the device association, with
 * the same three-name identity used by equals and hashCode.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported association of a node with a category element.
 */
public class CatElement extends BulkImportObject {

	private static final long serialVersionUID = 482811630692135384L;

	private String nodeName;
	private String categoryName;
	private String elementName;

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getElementName() {
		return this.elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CatElement)) {
			return false;
		}
		CatElement other = (CatElement) obj;
		// Node, category and element names must all match, each compared null-safely; command and
		// line number are left out.
		return (this.nodeName == null ? other.nodeName == null : this.nodeName.equals(other.nodeName))
				&& (this.categoryName == null ? other.categoryName == null : this.categoryName.equals(other.categoryName))
				&& (this.elementName == null ? other.elementName == null : this.elementName.equals(other.elementName));
	}

	@Override
	public int hashCode() {
		// The order node, category, element matters. Swapping the node and element names generally
		// gives a different hash, even though the same strings are present.
		int result = 17;
		result = 31 * result + (this.nodeName == null ? 0 : this.nodeName.hashCode());
		result = 31 * result + (this.categoryName == null ? 0 : this.categoryName.hashCode());
		result = 31 * result + (this.elementName == null ? 0 : this.elementName.hashCode());
		return result;
	}
}
