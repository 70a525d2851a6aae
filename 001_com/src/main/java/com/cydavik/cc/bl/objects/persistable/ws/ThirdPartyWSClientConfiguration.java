/*
 * Persistable record of one third-party web services client: its name, address, vendor, license
 * key, serial number, server key alias, client application URL and a reference to a client
 * certificate record. The certificate is linked by a WSClientCertificatePK rather than held as an
 * object, so loading the certificate itself takes a separate lookup by that key. Equality and
 * hashing follow the ThirdPartyWSClientConfigurationPK only, and copyValuesFrom merges field
 * values from another configuration.
 */
package com.cydavik.cc.bl.objects.persistable.ws;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.ws.pk.ThirdPartyWSClientConfigurationPK;
import com.cydavik.cc.bl.objects.persistable.ws.pk.WSClientCertificatePK;

/**
 * A third-party web services client allowed to call this CommandCenter.
 */
public class ThirdPartyWSClientConfiguration extends CCObject {

	private static final long serialVersionUID = -744884928176150101L;

	private ThirdPartyWSClientConfigurationPK primaryKey;
	private String clientName;
	private String ipAddress;
	private String vendorName;
	private String licenseKey;
	private String serialNumber;
	private String serverKeyAlias;
	private String clientApplicationUrl;
	/**
	 * Only the key of a WSClientCertificate is stored here; copyValuesFrom shares the same key
	 * object rather than a copy.
	 */
	private WSClientCertificatePK wsClientCertificatePK;

	public ThirdPartyWSClientConfiguration() {
	}

	public ThirdPartyWSClientConfiguration(ThirdPartyWSClientConfigurationPK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Casts to ThirdPartyWSClientConfigurationPK, so another key type throws
		// ClassCastException while null is accepted.
		this.primaryKey = (ThirdPartyWSClientConfigurationPK) primaryKey;
	}

	public String getClientName() {
		return this.clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getVendorName() {
		return this.vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getLicenseKey() {
		return this.licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		this.licenseKey = licenseKey;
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

	public String getClientApplicationUrl() {
		return this.clientApplicationUrl;
	}

	public void setClientApplicationUrl(String clientApplicationUrl) {
		this.clientApplicationUrl = clientApplicationUrl;
	}

	public WSClientCertificatePK getWsClientCertificatePK() {
		return this.wsClientCertificatePK;
	}

	public void setWsClientCertificatePK(WSClientCertificatePK wsClientCertificatePK) {
		this.wsClientCertificatePK = wsClientCertificatePK;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// A source of another type, or null, leaves every field as it was.
		if (!(object instanceof ThirdPartyWSClientConfiguration)) {
			return;
		}
		ThirdPartyWSClientConfiguration other = (ThirdPartyWSClientConfiguration) object;
		// Each field follows the same rule: a non-null source value is always taken, and a null
		// one overwrites only when copyNulls is true. False therefore merges a partial update,
		// while true makes this a full copy. References are shared, including the primary key.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.clientName != null || copyNulls) {
			this.clientName = other.clientName;
		}
		if (other.ipAddress != null || copyNulls) {
			this.ipAddress = other.ipAddress;
		}
		if (other.vendorName != null || copyNulls) {
			this.vendorName = other.vendorName;
		}
		if (other.licenseKey != null || copyNulls) {
			this.licenseKey = other.licenseKey;
		}
		if (other.serialNumber != null || copyNulls) {
			this.serialNumber = other.serialNumber;
		}
		if (other.serverKeyAlias != null || copyNulls) {
			this.serverKeyAlias = other.serverKeyAlias;
		}
		if (other.clientApplicationUrl != null || copyNulls) {
			this.clientApplicationUrl = other.clientApplicationUrl;
		}
		if (other.wsClientCertificatePK != null || copyNulls) {
			this.wsClientCertificatePK = other.wsClientCertificatePK;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ThirdPartyWSClientConfiguration)) {
			return false;
		}
		ThirdPartyWSClientConfiguration other = (ThirdPartyWSClientConfiguration) obj;
		// A configuration without a key is equal only to itself, by the identity check above, so
		// two unsaved ones never match.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}

	@Override
	public String toString() {
		// String.valueOf gives the text "null" when no client name is set, instead of throwing.
		return String.valueOf(this.clientName);
	}
}
