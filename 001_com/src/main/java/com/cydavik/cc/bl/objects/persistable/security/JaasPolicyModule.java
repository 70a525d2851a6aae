/*
 * Describes one authentication module: its key, name, type key, two flag strings and an order
 * number. Subclasses for each module kind add no fields, so this class holds all of the stored
 * state. equals and hashCode use the key alone, toString yields the name, and copyValuesFrom
 * merges another module's values into this one.
 */
package com.cydavik.cc.bl.objects.persistable.security;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModulePK;
import com.cydavik.cc.bl.objects.persistable.security.pk.JaasPolicyModuleTypePK;

/**
 * An authentication (JAAS) module: its name, type, flags and place in the module order.
 */
public class JaasPolicyModule extends CCObject {

	private static final long serialVersionUID = 350599636247162782L;

	/**
	 * Typed key; setPrimaryKey casts to it, so any other key class fails with ClassCastException.
	 */
	private JaasPolicyModulePK primaryKey;
	private String moduleName;
	/**
	 * The type key, whose equality rests on its type id alone.
	 */
	private JaasPolicyModuleTypePK moduleTypeId;
	private String moduleFlag;
	/**
	 * Kept separately from moduleFlag and copied and stored independently of it.
	 */
	private String moduleAuthorizationFlag;
	/**
	 * Nullable order number; this class does not check it for range or uniqueness.
	 */
	private Integer moduleOrder;

	public JaasPolicyModule() {
	}

	public JaasPolicyModule(JaasPolicyModulePK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (JaasPolicyModulePK) primaryKey;
	}

	public String getModuleName() {
		return this.moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public JaasPolicyModuleTypePK getModuleTypeId() {
		return this.moduleTypeId;
	}

	public void setModuleTypeId(JaasPolicyModuleTypePK moduleTypeId) {
		this.moduleTypeId = moduleTypeId;
	}

	public String getModuleFlag() {
		return this.moduleFlag;
	}

	public void setModuleFlag(String moduleFlag) {
		this.moduleFlag = moduleFlag;
	}

	public String getModuleAuthorizationFlag() {
		return this.moduleAuthorizationFlag;
	}

	public void setModuleAuthorizationFlag(String moduleAuthorizationFlag) {
		this.moduleAuthorizationFlag = moduleAuthorizationFlag;
	}

	public Integer getModuleOrder() {
		return this.moduleOrder;
	}

	public void setModuleOrder(Integer moduleOrder) {
		this.moduleOrder = moduleOrder;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		if (!(object instanceof JaasPolicyModule)) {
			return;
		}
		JaasPolicyModule other = (JaasPolicyModule) object;
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.moduleName != null || copyNulls) {
			this.moduleName = other.moduleName;
		}
		if (other.moduleTypeId != null || copyNulls) {
			this.moduleTypeId = other.moduleTypeId;
		}
		if (other.moduleFlag != null || copyNulls) {
			this.moduleFlag = other.moduleFlag;
		}
		if (other.moduleAuthorizationFlag != null || copyNulls) {
			this.moduleAuthorizationFlag = other.moduleAuthorizationFlag;
		}
		if (other.moduleOrder != null || copyNulls) {
			this.moduleOrder = other.moduleOrder;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JaasPolicyModule)) {
			return false;
		}
		JaasPolicyModule other = (JaasPolicyModule) obj;
		// Module kind plays no part: two instances of different subclasses with equal keys are
		// equal, while a keyless module equals only itself.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	@Override
	public String toString() {
		// String.valueOf means a missing name yields the text "null" rather than throwing.
		return String.valueOf(this.moduleName);
	}
}
