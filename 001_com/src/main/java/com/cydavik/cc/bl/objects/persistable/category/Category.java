/*
 * Carries one category as a CCObject: a CategoryPK key, a name, a value type and two nullable
 * Boolean flags. Identity rests on the key alone, since equals and hashCode both delegate to
 * CategoryPK. copyValuesFrom merges another Category into this one field by field, so a caller can
 * overlay a partly filled object.
 */
package com.cydavik.cc.bl.objects.persistable.category;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.category.pk.CategoryPK;

/**
 * An association category: its name, value type and whether it applies to devices and nodes.
 */
public class Category extends CCObject {

	private static final long serialVersionUID = -567433176020088425L;

	private CategoryPK primaryKey;
	private String name;
	private String valueType;
	private Boolean isApplianceCategory;
	private Boolean isNodeCategory;

	public Category() {
	}

	public Category(CategoryPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	public Category(CategoryPK primaryKey, String name, String valueType, Boolean isApplianceCategory, Boolean isNodeCategory) {
		this.primaryKey = primaryKey;
		this.name = name;
		this.valueType = valueType;
		this.isApplianceCategory = isApplianceCategory;
		this.isNodeCategory = isNodeCategory;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The cast throws ClassCastException for any other CCObjectPK subtype. A null key passes
		// through and leaves the category without identity.
		this.primaryKey = (CategoryPK) primaryKey;
	}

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

	public Boolean getIsApplianceCategory() {
		return this.isApplianceCategory;
	}

	public void setIsApplianceCategory(Boolean isApplianceCategory) {
		this.isApplianceCategory = isApplianceCategory;
	}

	public Boolean getIsNodeCategory() {
		return this.isNodeCategory;
	}

	public void setIsNodeCategory(Boolean isNodeCategory) {
		this.isNodeCategory = isNodeCategory;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A source of any other type is ignored without error. With copyNulls false, a null source
		// field keeps the current value: a name of "Net" survives a source whose name is null, but
		// becomes null when copyNulls is true. The key is merged too, so this call can change the
		// object's identity.
		if (!(object instanceof Category)) {
			return;
		}
		Category other = (Category) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.name != null || copyNulls) {
			this.name = other.name;
		}
		if (other.valueType != null || copyNulls) {
			this.valueType = other.valueType;
		}
		if (other.isApplianceCategory != null || copyNulls) {
			this.isApplianceCategory = other.isApplianceCategory;
		}
		if (other.isNodeCategory != null || copyNulls) {
			this.isNodeCategory = other.isNodeCategory;
		}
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
		// Two distinct categories that both lack a key are never equal, even though both hash to
		// 0.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	@Override
	public String toString() {
		// String.valueOf gives the text "null" for a missing name instead of throwing.
		return String.valueOf(this.name);
	}
}
