/*
 * Holds one NOC configuration record as a plain bean, with a getter and setter per setting and no
 * validation or conversion of values. copyValuesFrom merges another record field by field, either
 * overwriting every field or only those the source has set. Equality and hashing rest solely on
 * the primary key, so two records with different settings but equal keys are equal, and a record
 * with no key equals only itself.
 */
package com.cydavik.cc.bl.objects.persistable.noc;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.noc.pk.NOCConfigurationPK;

/**
 * A NOC (network operations center) this CommandCenter reports to, with its synchronization settings.
 */
public class NOCConfiguration extends CCObject {

	private static final long serialVersionUID = -1027540142239699421L;

	/**
	 * Declared with the concrete key type; getPrimaryKey widens it to CCObjectPK and setPrimaryKey
	 * narrows it back.
	 */
	private NOCConfigurationPK primaryKey;
	private String name;
	private String ipAddress;
	private Short status;
	private Short nocRelease;
	private String nocVersion;
	private String serialNumber;
	private String serverKeyAlias;
	/**
	 * The range bounds are kept as raw strings; nothing in this class checks that they parse as
	 * addresses or that From is not above To.
	 */
	private String synchronizationIPRangeFrom;
	private String synchronizationIPRangeTo;
	private String synchronizationTime;
	/**
	 * Boxed so null can mean unset, which copyValuesFrom with copyNulls false treats as nothing to
	 * copy.
	 */
	private Integer heartbeatInterval;
	private Short heartbeatFailedAttempts;

	public NOCConfiguration() {
	}

	public NOCConfiguration(NOCConfigurationPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Throws ClassCastException for a key of any other CCObjectPK type; null passes the cast
		// and clears the key.
		this.primaryKey = (NOCConfigurationPK) primaryKey;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Short getStatus() {
		return this.status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Short getNocRelease() {
		return this.nocRelease;
	}

	public void setNocRelease(Short nocRelease) {
		this.nocRelease = nocRelease;
	}

	public String getNocVersion() {
		return this.nocVersion;
	}

	public void setNocVersion(String nocVersion) {
		this.nocVersion = nocVersion;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getServerKeyAlias() {
		return this.serverKeyAlias;
	}

	public void setServerKeyAlias(String serverKeyAlias) {
		this.serverKeyAlias = serverKeyAlias;
	}

	public String getSynchronizationIPRangeFrom() {
		return this.synchronizationIPRangeFrom;
	}

	public void setSynchronizationIPRangeFrom(String synchronizationIPRangeFrom) {
		this.synchronizationIPRangeFrom = synchronizationIPRangeFrom;
	}

	public String getSynchronizationIPRangeTo() {
		return this.synchronizationIPRangeTo;
	}

	public void setSynchronizationIPRangeTo(String synchronizationIPRangeTo) {
		this.synchronizationIPRangeTo = synchronizationIPRangeTo;
	}

	public String getSynchronizationTime() {
		return this.synchronizationTime;
	}

	public void setSynchronizationTime(String synchronizationTime) {
		this.synchronizationTime = synchronizationTime;
	}

	public Integer getHeartbeatInterval() {
		return this.heartbeatInterval;
	}

	public void setHeartbeatInterval(Integer heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	public Short getHeartbeatFailedAttempts() {
		return this.heartbeatFailedAttempts;
	}

	public void setHeartbeatFailedAttempts(Short heartbeatFailedAttempts) {
		this.heartbeatFailedAttempts = heartbeatFailedAttempts;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Any object that is not a NOCConfiguration, null included, is ignored without error and
		// leaves this record unchanged.
		if (!(object instanceof NOCConfiguration)) {
			return;
		}
		NOCConfiguration other = (NOCConfiguration) object;
		// Each field follows the same rule: with copyNulls false a null in the source keeps the
		// current value, so a source with only name "B" set changes name and nothing else; with
		// copyNulls true every field, key included, is overwritten. References are assigned, so
		// afterwards both records share the same key object.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.name != null || copyNulls) {
			this.name = other.name;
		}
		if (other.ipAddress != null || copyNulls) {
			this.ipAddress = other.ipAddress;
		}
		if (other.status != null || copyNulls) {
			this.status = other.status;
		}
		if (other.nocRelease != null || copyNulls) {
			this.nocRelease = other.nocRelease;
		}
		if (other.nocVersion != null || copyNulls) {
			this.nocVersion = other.nocVersion;
		}
		if (other.serialNumber != null || copyNulls) {
			this.serialNumber = other.serialNumber;
		}
		if (other.serverKeyAlias != null || copyNulls) {
			this.serverKeyAlias = other.serverKeyAlias;
		}
		if (other.synchronizationIPRangeFrom != null || copyNulls) {
			this.synchronizationIPRangeFrom = other.synchronizationIPRangeFrom;
		}
		if (other.synchronizationIPRangeTo != null || copyNulls) {
			this.synchronizationIPRangeTo = other.synchronizationIPRangeTo;
		}
		if (other.synchronizationTime != null || copyNulls) {
			this.synchronizationTime = other.synchronizationTime;
		}
		if (other.heartbeatInterval != null || copyNulls) {
			this.heartbeatInterval = other.heartbeatInterval;
		}
		if (other.heartbeatFailedAttempts != null || copyNulls) {
			this.heartbeatFailedAttempts = other.heartbeatFailedAttempts;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof NOCConfiguration)) {
			return false;
		}
		NOCConfiguration other = (NOCConfiguration) obj;
		// A null key never matches, so two records without keys are unequal unless they are the
		// same instance; if only the other key is null, NOCConfigurationPK.equals gets null and
		// returns false.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		// Follows equals: equal keys give equal hashes and every keyless record hashes to 0, so
		// setting the key after the record is placed in a hash collection changes its bucket.
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
