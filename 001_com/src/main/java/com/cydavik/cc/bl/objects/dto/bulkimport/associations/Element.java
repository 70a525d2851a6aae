/*
 * One imported category element, keyed for equality and hashing by the pair of category name and
 * element name. The same element name under two categories therefore counts as two records.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.associations;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported element of a category.
 */
public class Element extends BulkImportObject {

	private static final long serialVersionUID = -1128452444449343693L;

	private String categoryName;
	private String elementName;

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
		if (!(obj instanceof Element)) {
			return false;
		}
		Element other = (Element) obj;
		// Each side is compared null-safely: two nulls match, but a null and a value do not.
		return (this.categoryName == null ? other.categoryName == null : this.categoryName.equals(other.categoryName))
				&& (this.elementName == null ? other.elementName == null : this.elementName.equals(other.elementName));
	}

	@Override
	public int hashCode() {
		// Both names null gives 31 * (31 * 17) = 16337. The category name is mixed in first, so
		// swapping the two strings usually changes the hash.
		int result = 17;
		result = 31 * result + (this.categoryName == null ? 0 : this.categoryName.hashCode());
		result = 31 * result + (this.elementName == null ? 0 : this.elementName.hashCode());
		return result;
	}
}
