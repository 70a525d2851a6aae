/*
 * Describes one kind of appliance: a display name, the names of the appliance class and of its key
 * class as plain strings, and three nullable flags. copyValuesFrom merges another type into this
 * one, equals and hashCode rest on the primary key alone, and toString shows the name.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;

/**
 * A kind of appliance: its display name and the classes of the appliance and of its key.
 */
public class ApplianceType extends CCObject {

	private static final long serialVersionUID = 290735615922570026L;

	private ApplianceTypePK primaryKey;
	private String name;
	private String applianceClassName;
	private String appliancePKClassName;
	/**
	 * The flags are Boolean objects, so each can be true, false or unset (null), and a null flag
	 * in a merge source is skipped unless copyNulls is true.
	 */
	private Boolean isUserVisible;
	private Boolean isManagedByCC;
	private Boolean isNewWindow;

	public ApplianceType() {
	}

	public ApplianceType(ApplianceTypePK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// The key must be an ApplianceTypePK; any other CCObjectPK subtype throws
		// ClassCastException here.
		this.primaryKey = (ApplianceTypePK) primaryKey;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApplianceClassName() {
		return this.applianceClassName;
	}

	public void setApplianceClassName(String applianceClassName) {
		this.applianceClassName = applianceClassName;
	}

	public String getAppliancePKClassName() {
		return this.appliancePKClassName;
	}

	public void setAppliancePKClassName(String appliancePKClassName) {
		this.appliancePKClassName = appliancePKClassName;
	}

	public Boolean getIsUserVisible() {
		return this.isUserVisible;
	}

	public void setIsUserVisible(Boolean isUserVisible) {
		this.isUserVisible = isUserVisible;
	}

	public Boolean getIsManagedByCC() {
		return this.isManagedByCC;
	}

	public void setIsManagedByCC(Boolean isManagedByCC) {
		this.isManagedByCC = isManagedByCC;
	}

	public Boolean getIsNewWindow() {
		return this.isNewWindow;
	}

	public void setIsNewWindow(Boolean isNewWindow) {
		this.isNewWindow = isNewWindow;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A source of another type or null makes the merge a no-op.
		if (!(object instanceof ApplianceType)) {
			return;
		}
		ApplianceType other = (ApplianceType) object;
		// Values are taken from the source only when non-null or when copyNulls is set; for
		// example a source with only its name set and copyNulls false renames this type and keeps
		// its key, class names and flags.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.name != null || copyNulls) {
			this.name = other.name;
		}
		if (other.applianceClassName != null || copyNulls) {
			this.applianceClassName = other.applianceClassName;
		}
		if (other.appliancePKClassName != null || copyNulls) {
			this.appliancePKClassName = other.appliancePKClassName;
		}
		if (other.isUserVisible != null || copyNulls) {
			this.isUserVisible = other.isUserVisible;
		}
		if (other.isManagedByCC != null || copyNulls) {
			this.isManagedByCC = other.isManagedByCC;
		}
		if (other.isNewWindow != null || copyNulls) {
			this.isNewWindow = other.isNewWindow;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApplianceType)) {
			return false;
		}
		ApplianceType other = (ApplianceType) obj;
		// The identity check covers the keyless case; otherwise only the keys are compared, so
		// name, class names and flags play no part.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	@Override
	public String toString() {
		// String.valueOf gives "null" instead of throwing when the name is unset.
		return String.valueOf(this.name);
	}
}
