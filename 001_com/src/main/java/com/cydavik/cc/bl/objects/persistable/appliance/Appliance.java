/*
 * Holds the state shared by every appliance kind: keys, name, description, a set of nullable
 * status flags and a firmware version, each with plain accessors. copyValuesFrom merges another
 * appliance's fields into this one, and subclasses call it before copying their own fields.
 * Identity rests on the primary key, which both equals and hashCode read. compare matches only on
 * the appliance type key.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceTypePK;

/**
 * Represents an abstract appliance object.
 */
public abstract class Appliance extends CCObject {

	private static final long serialVersionUID = -855944987999634119L;

	/**
	 * Primary key used to identify a specific appliance.
	 */
	protected AppliancePK primaryKey;

	/**
	 * Identifies the appliance type id.
	 */
	protected ApplianceTypePK applianceTypeKey;

	private String name;

	private String description;

	/**
	 * These Boolean flags can be null as well as true or false. copyValuesFrom treats a null flag
	 * as nothing to copy unless copyNulls is true.
	 */
	private Boolean isSynchronized;

	private Boolean isManagementStoped;
	
	private Boolean isStoppedByLimitMode;
	
	private Boolean shouldSendStartManagement;

	protected String firmwareVersion;
	
	protected Boolean isLocked;
	
	/**
	 * Starts as FALSE rather than null, so a fresh object has a defined value. A merge with
	 * copyNulls false replaces it only when the source value is non-null.
	 */
	protected Boolean copyLocationAndContacts = Boolean.FALSE;
		
	/**
	 * Retrieves the appliance type id.
	 */
	public ApplianceTypePK getApplianceTypeKey() {
		return applianceTypeKey;
	}

	/**
	 * Retrieves the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Retrieves the user specific name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the appliance type.
	 */
	public void setApplianceTypeKey(final ApplianceTypePK applianceTypeKey) {
		this.applianceTypeKey = applianceTypeKey;
	}

	/**
	 * Sets the description.
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Sets the user friendly name.
	 */
	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return primaryKey;
	}

	@Override
	public void setPrimaryKey(final CCObjectPK primaryKey) {
		// Casts to AppliancePK, so any other key type throws ClassCastException; null passes the
		// cast and is stored.
		this.primaryKey = (AppliancePK) primaryKey;
	}

	public Boolean getIsSynchronized() {
		return isSynchronized;
	}

	public void setIsSynchronized(final Boolean isSynched) {
		this.isSynchronized = isSynched;
	}

	public Boolean getIsManagementStoped() {
		return this.isManagementStoped;
	}

	public void setIsManagementStoped(final Boolean isManagementStoped) {
		this.isManagementStoped = isManagementStoped;
	}
	
	public Boolean getIsStoppedByLimitMode() {
		return this.isStoppedByLimitMode;
	}

	public void setIsStoppedByLimitMode(final Boolean isStoppedByLimitMode) {
		this.isStoppedByLimitMode = isStoppedByLimitMode;
	}

	@Override
	public void copyValuesFrom(final CCObject object, final boolean copyNulls) {
		// A null or non-Appliance source leaves this object untouched. For each field, a null in
		// the source is skipped unless copyNulls is true, so false merges and true overwrites. For
		// example, with source name null and this name "A", copyNulls false keeps "A" while true
		// sets it to null.
		if (object != null && object instanceof Appliance) {
			if (((Appliance) object).primaryKey != null || copyNulls) {
				this.primaryKey = ((Appliance) object).primaryKey;
			}
			if (((Appliance) object).name != null || copyNulls) {
				this.name = ((Appliance) object).name;
			}
			if (((Appliance) object).description != null || copyNulls) {
				this.description = ((Appliance) object).description;
			}
			if (((Appliance) object).applianceTypeKey != null || copyNulls) {
				this.applianceTypeKey = ((Appliance) object).applianceTypeKey;
			}
			if (((Appliance) object).isManagementStoped != null || copyNulls) {
				this.isManagementStoped = ((Appliance) object).isManagementStoped;
			}
			if (((Appliance) object).shouldSendStartManagement != null
					|| copyNulls) {
				this.shouldSendStartManagement = ((Appliance) object).shouldSendStartManagement;
			}
			if (((Appliance) object).isSynchronized != null || copyNulls) {
				this.isSynchronized = ((Appliance) object).isSynchronized;
			}
			if (((Appliance) object).isLocked != null || copyNulls) {
				this.isLocked = ((Appliance) object).isLocked;
			}			
			if (((Appliance) object).firmwareVersion != null || copyNulls) {
				this.firmwareVersion = ((Appliance) object).firmwareVersion;
			}
			if (((Appliance) object).copyLocationAndContacts != null || copyNulls) {
				this.copyLocationAndContacts = ((Appliance) object).copyLocationAndContacts;
			}
			if (((Appliance) object).isStoppedByLimitMode != null
					|| copyNulls) {
				this.isStoppedByLimitMode = ((Appliance) object).isStoppedByLimitMode;
			}
		}
	}

	/**
	 * Returns null at this level; network-manageable subclasses such as Generic override it with a
	 * stored address.
	 */
	public String getIpAddress() {
		// don't assume appliance is network manageable
		return null;
	}

	/**
	 * True only when this type key is non-null and equals the other's type key. Once this key is
	 * set, other must be non-null, or the call throws NullPointerException.
	 */
	public boolean compare(final Appliance other) {
		return this.applianceTypeKey != null ? this.applianceTypeKey.equals(other
				.getApplianceTypeKey()) : false;
	}

	/**
	 * With a null primary key this returns false for every argument, including this object itself.
	 * Otherwise it matches any Appliance whose getPrimaryKey equals this key.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof Appliance) {
			final Appliance appliance = (Appliance) obj;
			if (this.primaryKey != null
					&& this.primaryKey.equals(appliance.getPrimaryKey())) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Reads the same field that equals tests here; a null key gives 0.
	 */
	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}

	public void setFirmwareVersion(final String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public Boolean getShouldSendStartManagement() {
		return shouldSendStartManagement;
	}

	public void setShouldSendStartManagement(final Boolean shouldSendStartManagement) {
		this.shouldSendStartManagement = shouldSendStartManagement;
	}

	public void setIsLocked(final Boolean isLocked) {
		this.isLocked = isLocked;
	}

	public Boolean getIsLocked() {
		return isLocked;
	}

	/**
	 * Returns the name, so the result is null until a name is set.
	 */
	@Override
	public String toString() 
	{
		return getName();
	}

	public Boolean getCopyLocationAndContacts() {
		return copyLocationAndContacts;
	}

	public void setCopyLocationAndContacts(final Boolean copyLocationAndContacts) {
		this.copyLocationAndContacts = copyLocationAndContacts;
	}

}
