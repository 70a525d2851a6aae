/*
 * Records one configuration name held in an appliance backup, linked to that backup through its
 * key. copyValuesFrom merges another item into this one, and equality and hashing depend on the
 * primary key alone.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupItemPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;

/**
 * One configuration stored in an appliance backup.
 */
public class ApplianceBackupItem extends CCObject {

	private static final long serialVersionUID = 545826296737438140L;

	private ApplianceBackupItemPK primaryKey;
	private ApplianceBackupPK applianceBackupPK;
	private String configurationName;

	public ApplianceBackupItem() {
	}

	public ApplianceBackupItem(ApplianceBackupItemPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (ApplianceBackupItemPK) primaryKey;
	}

	public ApplianceBackupPK getApplianceBackupPK() {
		return this.applianceBackupPK;
	}

	public void setApplianceBackupPK(ApplianceBackupPK applianceBackupPK) {
		this.applianceBackupPK = applianceBackupPK;
	}

	public String getConfigurationName() {
		return this.configurationName;
	}

	public void setConfigurationName(String configurationName) {
		this.configurationName = configurationName;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Sources of any other type, or null, are ignored.
		if (!(object instanceof ApplianceBackupItem)) {
			return;
		}
		ApplianceBackupItem other = (ApplianceBackupItem) object;
		// All three fields are object references, so with copyNulls false a null in the source
		// never overwrites a value; with copyNulls true all three, the primary key included, are
		// replaced.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.applianceBackupPK != null || copyNulls) {
			this.applianceBackupPK = other.applianceBackupPK;
		}
		if (other.configurationName != null || copyNulls) {
			this.configurationName = other.configurationName;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApplianceBackupItem)) {
			return false;
		}
		ApplianceBackupItem other = (ApplianceBackupItem) obj;
		// Two items without a key are unequal unless they are the same instance, while hashCode
		// gives both 0.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
