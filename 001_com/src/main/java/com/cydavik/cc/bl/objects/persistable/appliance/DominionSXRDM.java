/*
 * Holds an SX appliance as an RDM appliance, adding a TLS version and a legacy port. One
 * constructor builds it from a DominionSX by copying the shared identity, network and access
 * values, and copyValuesFrom merges the two extra fields after the inherited merge.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;

/**
 * SX appliance managed through RDM; the legacy port is the old SX port.
 */
public class DominionSXRDM extends RDMAppliance {

	private static final long serialVersionUID = 603317293375048660L;

	private String tlsVersion;
	private Integer legacyPort;

	public DominionSXRDM() {
	}

	/**
	 * Builds the RDM view of an SX appliance: same key, type, name and access data.
	 */
	public DominionSXRDM(DominionSX sx) {
		// The key is cast to AppliancePK, so a DominionSX whose key has another type throws
		// ClassCastException; the key and type key are assigned directly and the remaining values
		// go through the setters.
		this.primaryKey = (AppliancePK) sx.getPrimaryKey();
		this.applianceTypeKey = sx.getApplianceTypeKey();
		setName(sx.getName());
		setDescription(sx.getDescription());
		setFirmwareVersion(sx.getFirmwareVersion());
		setIsSynchronized(sx.getIsSynchronized());
		setIsManagementStoped(sx.getIsManagementStoped());
		setIpAddress(sx.getIpAddress());
		setNewIPAddress(sx.getNewIPAddress());
		setSubnetMask(sx.getSubnetMask());
		setDefaultGateway(sx.getDefaultGateway());
		setTcpPortNumber(sx.getTcpPortNumber());
		setNewTcpPortNumber(sx.getNewTcpPortNumber());
		setAccessUsername(sx.getAccessUsername());
		setAccessPassword(sx.getAccessPassword());
		setAccessGeneratedUsername(sx.getAccessGeneratedUsername());
		setAccessGeneratedPassword(sx.getAccessGeneratedPassword());
	}

	/**
	 * Not set by the DominionSX constructor, so null until set or merged.
	 */
	public String getTlsVersion() {
		return this.tlsVersion;
	}

	public void setTlsVersion(String tlsVersion) {
		this.tlsVersion = tlsVersion;
	}

	public Integer getLegacyPort() {
		return this.legacyPort;
	}

	public void setLegacyPort(Integer legacyPort) {
		this.legacyPort = legacyPort;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		super.copyValuesFrom(object, copyNulls);
		if (!(object instanceof DominionSXRDM)) {
			return;
		}
		DominionSXRDM other = (DominionSXRDM) object;
		if (other.tlsVersion != null || copyNulls) {
			this.tlsVersion = other.tlsVersion;
		}
		if (other.legacyPort != null || copyNulls) {
			this.legacyPort = other.legacyPort;
		}
	}
}
