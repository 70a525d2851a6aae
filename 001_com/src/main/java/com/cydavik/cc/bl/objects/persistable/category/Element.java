/*
 * Holds one element of a category: its own ElementPK key, the CategoryPK of the category it
 * belongs to, and its value text. Equality and hashing use only the element key, never the
 * category key or the value. copyValuesFrom merges the three fields under the same null rule as
 * Category.
 */
package com.cydavik.cc.bl.objects.persistable.category;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.ElementPK;

/**
 * A value (element) of a category.
 */
public class Element extends CCObject {

	private static final long serialVersionUID = -966934515187880999L;

	private ElementPK primaryKey;
	/**
	 * Refers to the owning category by key only; no Category object is held here.
	 */
	private CategoryPK categoryId;
	private String value;

	public Element() {
	}

	public Element(ElementPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Casting to ElementPK rejects any other key type with ClassCastException.
		this.primaryKey = (ElementPK) primaryKey;
	}

	public CategoryPK getCategoryId() {
		return this.categoryId;
	}

	public void setCategoryId(CategoryPK categoryId) {
		this.categoryId = categoryId;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof Element)) {
			return;
		}
		Element other = (Element) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.categoryId != null || copyNulls) {
			this.categoryId = other.categoryId;
		}
		if (other.value != null || copyNulls) {
			this.value = other.value;
		}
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
		// A keyless element equals only itself, so two unsaved elements with the same value stay
		// distinct.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}
}
