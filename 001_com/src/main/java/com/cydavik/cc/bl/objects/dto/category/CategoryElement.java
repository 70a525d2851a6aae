/*
 * Carries one category element between layers and compares elements by category name and value
 * only. The element id, appliance id and node id are stored but ignored by equals and hashCode, so
 * two elements with the same name and value match even when they are attached to different
 * objects.
 */
package com.cydavik.cc.bl.objects.dto.category;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * A category element as attached to an appliance or node: category name, value and element id.
 */
public class CategoryElement extends DTOObject {

	private static final long serialVersionUID = 287689689335538448L;

	/**
	 * Not part of equals or hashCode, so elements that differ only in this id compare equal.
	 */
	private Integer categoryElementId;
	private String categoryName;
	private String categoryValue;
	/**
	 * Appliance and node ids are plain references kept with the element; neither takes part in
	 * equality.
	 */
	private Integer applianceId;
	private Integer nodeId;

	public Integer getCategoryElementId() {
		return this.categoryElementId;
	}

	public void setCategoryElementId(Integer categoryElementId) {
		this.categoryElementId = categoryElementId;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryValue() {
		return this.categoryValue;
	}

	public void setCategoryValue(String categoryValue) {
		this.categoryValue = categoryValue;
	}

	public Integer getApplianceId() {
		return this.applianceId;
	}

	public void setApplianceId(Integer applianceId) {
		this.applianceId = applianceId;
	}

	public Integer getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(Integer nodeId) {
		this.nodeId = nodeId;
	}

	/** The value, or "" for an element without one (new rows in the element lists). */
	@Override
	public String toString() {
		return this.categoryValue == null ? "" : this.categoryValue;
	}

	/**
	 * Both fields are compared null-safely: two nulls match, and a null never matches a non-null.
	 * The instanceof check lets subclass instances compare equal to this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CategoryElement)) {
			return false;
		}
		CategoryElement other = (CategoryElement) obj;
		return (this.categoryName == null ? other.categoryName == null : this.categoryName.equals(other.categoryName))
				&& (this.categoryValue == null ? other.categoryValue == null : this.categoryValue.equals(other.categoryValue));
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals in the 17/31 scheme, with null counting as 0, so
		// equal elements hash alike; with both fields null the result is 31*(31*17) = 16337.
		int result = 17;
		result = 31 * result + (this.categoryName == null ? 0 : this.categoryName.hashCode());
		result = 31 * result + (this.categoryValue == null ? 0 : this.categoryValue.hashCode());
		return result;
	}
}
