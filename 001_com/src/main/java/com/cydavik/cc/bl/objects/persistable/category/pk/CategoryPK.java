/*
 * Wraps a nullable Integer category id as a key. equals and hashCode read only that id, so two
 * keys with null ids are equal and both hash to 0.
 */
package com.cydavik.cc.bl.objects.persistable.category.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

/**
 * Key of a category, identified by its category id.
 */
public class CategoryPK extends CCObjectPK {

	private static final long serialVersionUID = -9041412222126990637L;

	private Integer categoryId;

	public CategoryPK() {
	}

	public CategoryPK(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public boolean equals(Object obj) {
		// The instanceof test lets an instance of a CategoryPK subclass match a plain CategoryPK
		// with the same id.
		if (!(obj instanceof CategoryPK)) {
			return false;
		}
		Integer other = ((CategoryPK) obj).categoryId;
		if (categoryId == null) {
			return other == null;
		}
		return categoryId.equals(other);
	}

	public int hashCode() {
		return categoryId == null ? 0 : categoryId.hashCode();
	}

	public String toString() {
		return "CategoryPK : " + categoryId;
	}
}
