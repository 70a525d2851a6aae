/*
 * Describes one stored backup of an appliance: the appliance it belongs to, its name, description,
 * creation time, file size and firmware version. copyValuesFrom merges another backup into this
 * one field by field, and equals and hashCode use only the primary key, so two backup objects with
 * the same key count as the same backup whatever their other values.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import java.util.Date;

/**
 * A stored backup of an appliance configuration.
 */
public class ApplianceBackup extends CCObject {

	private static final long serialVersionUID = 180916095161681718L;

	private ApplianceBackupPK primaryKey;
	private AppliancePK appliancePK;
	private String name;
	private String description;
	protected Date creationTime;
	private long fileSize;
	private String firmwareVersion;

	public ApplianceBackup() {
	}

	public ApplianceBackup(ApplianceBackupPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		this.primaryKey = (ApplianceBackupPK) primaryKey;
	}

	public AppliancePK getAppliancePK() {
		return this.appliancePK;
	}

	public void setAppliancePK(AppliancePK appliancePK) {
		this.appliancePK = appliancePK;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getCreationTime() {
		return this.creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public long getFileSize() {
		return this.fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getFirmwareVersion() {
		return this.firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A source that is not an ApplianceBackup, including null, leaves this object untouched.
		if (!(object instanceof ApplianceBackup)) {
			return;
		}
		ApplianceBackup other = (ApplianceBackup) object;
		// Each object field is taken from the source only when it is non-null or copyNulls is
		// true; for example, merging a source whose name is null keeps this backup's name unless
		// copyNulls is set.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.appliancePK != null || copyNulls) {
			this.appliancePK = other.appliancePK;
		}
		if (other.name != null || copyNulls) {
			this.name = other.name;
		}
		if (other.description != null || copyNulls) {
			this.description = other.description;
		}
		if (other.creationTime != null || copyNulls) {
			this.creationTime = other.creationTime;
		}
		// fileSize is a primitive long with no null state, so it is always overwritten, even with
		// 0 from a source that never set it.
		this.fileSize = other.fileSize;
		if (other.firmwareVersion != null || copyNulls) {
			this.firmwareVersion = other.firmwareVersion;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ApplianceBackup)) {
			return false;
		}
		ApplianceBackup other = (ApplianceBackup) obj;
		// With a null key an object equals only itself, since the identity check above is then the
		// only way to return true.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
