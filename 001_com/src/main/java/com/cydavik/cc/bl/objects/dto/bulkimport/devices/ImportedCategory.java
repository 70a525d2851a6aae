/*
 * Links a named device to an element of a named category, and all three names make up the record's
 * identity. Equality and the hash code change if any name changes. A set of these objects holds
 * one entry per device, category and element triple.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.devices;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported association of a device with a category element.
 */
public class ImportedCategory extends BulkImportObject {

	private static final long serialVersionUID = 604066511741007872L;

	private String deviceName;
	private String categoryName;
	private String elementName;

	public String getDeviceName() {
		return this.deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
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
		if (!(obj instanceof ImportedCategory)) {
			return false;
		}
		ImportedCategory other = (ImportedCategory) obj;
		// Command and line number are not compared, so the same association read on two lines is a
		// duplicate.
		return (this.deviceName == null ? other.deviceName == null : this.deviceName.equals(other.deviceName))
				&& (this.categoryName == null ? other.categoryName == null : this.categoryName.equals(other.categoryName))
				&& (this.elementName == null ? other.elementName == null : this.elementName.equals(other.elementName));
	}

	@Override
	public int hashCode() {
		// All three names null give 527, then 16337, then 506447.
		int result = 17;
		result = 31 * result + (this.deviceName == null ? 0 : this.deviceName.hashCode());
		result = 31 * result + (this.categoryName == null ? 0 : this.categoryName.hashCode());
		result = 31 * result + (this.elementName == null ? 0 : this.elementName.hashCode());
		return result;
	}
}
