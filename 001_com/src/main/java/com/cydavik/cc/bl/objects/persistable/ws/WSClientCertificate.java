/*
 * Persistable record of a web services client certificate: the subject fields and options used to
 * request it, its passwords, and the resulting certificate and keystore as raw bytes. All values
 * are kept exactly as given, with no parsing or checking, so cipher, bits and period are plain
 * strings. Equality and hashing follow the WSClientCertificatePK only, and copyValuesFrom merges
 * values from another certificate record. ThirdPartyWSClientConfiguration refers to a record of
 * this type by its key.
 */
package com.cydavik.cc.bl.objects.persistable.ws;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.CCObjectPK;
import com.cydavik.cc.bl.objects.persistable.ws.pk.WSClientCertificatePK;

/**
 * A client certificate for web services: the request data, and the certificate and keystore bytes.
 */
public class WSClientCertificate extends CCObject {

	private static final long serialVersionUID = 573516954032291656L;

	private WSClientCertificatePK primaryKey;
	private String commonName;
	private String email;
	private String country;
	private String state;
	private String locality;
	private String organization;
	private String organizationUnit;
	private String challengePassword;
	private String cipher;
	private String bits;
	private String period;
	private String keystorePassword;
	/**
	 * The getter and setter hand out and take this array itself, so a caller changing its contents
	 * changes this record's certificate too.
	 */
	private byte[] certificate;
	/**
	 * Shared the same way as the certificate: the array is not copied in or out, nor by
	 * copyValuesFrom.
	 */
	private byte[] keystore;

	public WSClientCertificate() {
	}

	public WSClientCertificate(WSClientCertificatePK primaryKey) {
		this.primaryKey = primaryKey;
	}

	@Override
	public CCObjectPK getPrimaryKey() {
		return this.primaryKey;
	}

	@Override
	public void setPrimaryKey(CCObjectPK primaryKey) {
		// Another key type throws ClassCastException here; null is accepted and leaves the record
		// keyless.
		this.primaryKey = (WSClientCertificatePK) primaryKey;
	}

	public String getCommonName() {
		return this.commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return this.state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLocality() {
		return this.locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getOrganization() {
		return this.organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getOrganizationUnit() {
		return this.organizationUnit;
	}

	public void setOrganizationUnit(String organizationUnit) {
		this.organizationUnit = organizationUnit;
	}

	public String getChallengePassword() {
		return this.challengePassword;
	}

	public void setChallengePassword(String challengePassword) {
		this.challengePassword = challengePassword;
	}

	public String getCipher() {
		return this.cipher;
	}

	public void setCipher(String cipher) {
		this.cipher = cipher;
	}

	public String getBits() {
		return this.bits;
	}

	public void setBits(String bits) {
		this.bits = bits;
	}

	public String getPeriod() {
		return this.period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getKeystorePassword() {
		return this.keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public byte[] getCertificate() {
		return this.certificate;
	}

	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	public byte[] getKeystore() {
		return this.keystore;
	}

	public void setKeystore(byte[] keystore) {
		this.keystore = keystore;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// Anything but a WSClientCertificate, including null, makes the call a no-op.
		if (!(object instanceof WSClientCertificate)) {
			return;
		}
		WSClientCertificate other = (WSClientCertificate) object;
		// For each field a non-null source value is copied, and a null one replaces the current
		// value only when copyNulls is true. For example, with copyNulls false, a source holding
		// only a new keystore updates the keystore and keeps all other fields.
		if (other.primaryKey != null || copyNulls) {
			this.primaryKey = other.primaryKey;
		}
		if (other.commonName != null || copyNulls) {
			this.commonName = other.commonName;
		}
		if (other.email != null || copyNulls) {
			this.email = other.email;
		}
		if (other.country != null || copyNulls) {
			this.country = other.country;
		}
		if (other.state != null || copyNulls) {
			this.state = other.state;
		}
		if (other.locality != null || copyNulls) {
			this.locality = other.locality;
		}
		if (other.organization != null || copyNulls) {
			this.organization = other.organization;
		}
		if (other.organizationUnit != null || copyNulls) {
			this.organizationUnit = other.organizationUnit;
		}
		if (other.challengePassword != null || copyNulls) {
			this.challengePassword = other.challengePassword;
		}
		if (other.cipher != null || copyNulls) {
			this.cipher = other.cipher;
		}
		if (other.bits != null || copyNulls) {
			this.bits = other.bits;
		}
		if (other.period != null || copyNulls) {
			this.period = other.period;
		}
		if (other.keystorePassword != null || copyNulls) {
			// Passwords follow the same rule, so copying with copyNulls true from a record without
			// them clears them here.
			this.keystorePassword = other.keystorePassword;
		}
		if (other.certificate != null || copyNulls) {
			this.certificate = other.certificate;
		}
		if (other.keystore != null || copyNulls) {
			this.keystore = other.keystore;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WSClientCertificate)) {
			return false;
		}
		WSClientCertificate other = (WSClientCertificate) obj;
		// Two records without a key are not equal unless they are the same object.
		return this.primaryKey != null && this.primaryKey.equals(other.primaryKey);
	}

	@Override
	public int hashCode() {
		// Returns 0 for a keyless record, consistent with equals, since such records only equal
		// themselves.
		return this.primaryKey == null ? 0 : this.primaryKey.hashCode();
	}
}
