/*
 * Holds one category row from an import file. Equality and hashing rest on the name alone, so rows
 * naming the same category collapse into one entry in hash sets and maps.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.associations;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported category: name, value type and applicability (devices, nodes or both).
 */
public class Category extends BulkImportObject {

	private static final long serialVersionUID = 31507013551521312L;

	private String name;
	private String valueType;
	private String applicability;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValueType() {
		return this.valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getApplicability() {
		return this.applicability;
	}

	public void setApplicability(String applicability) {
		this.applicability = applicability;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Category)) {
			return false;
		}
		Category other = (Category) obj;
		// Value type, applicability, command and line number are ignored, so an ADD row and a
		// DELETE row for the same name are equal.
		return (this.name == null ? other.name == null : this.name.equals(other.name));
	}

	@Override
	public int hashCode() {
		// With a null name the result is 31 * 17 + 0 = 527.
		int result = 17;
		result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
		return result;
	}
}
