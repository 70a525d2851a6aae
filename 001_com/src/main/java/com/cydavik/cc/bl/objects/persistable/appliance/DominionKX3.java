/*
 * Adds two encryption settings and two TCP port numbers to the RDM appliance data, supplies the
 * RFB port accessors that RfbAppliance requires, and carries the DualPowerAppliance marker. Its
 * copyValuesFrom extends the RDMAppliance merge with these four fields.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * KX III appliance with encryption settings and its RFB and HTTP ports.
 */
public class DominionKX3 extends RDMAppliance implements RfbAppliance, DualPowerAppliance {

	private static final long serialVersionUID = -430816033471147437L;

	private String clientConnectionsEncryption;
	private String virtualMediaConnectionsEncryption;
	private Integer rfbTcpPort;
	private Integer httpTcpPort;

	public String getClientConnectionsEncryption() {
		return this.clientConnectionsEncryption;
	}

	public void setClientConnectionsEncryption(String clientConnectionsEncryption) {
		this.clientConnectionsEncryption = clientConnectionsEncryption;
	}

	public String getVirtualMediaConnectionsEncryption() {
		return this.virtualMediaConnectionsEncryption;
	}

	public void setVirtualMediaConnectionsEncryption(String virtualMediaConnectionsEncryption) {
		this.virtualMediaConnectionsEncryption = virtualMediaConnectionsEncryption;
	}

	public Integer getRfbTcpPort() {
		return this.rfbTcpPort;
	}

	public void setRfbTcpPort(Integer rfbTcpPort) {
		this.rfbTcpPort = rfbTcpPort;
	}

	public Integer getHttpTcpPort() {
		return this.httpTcpPort;
	}

	public void setHttpTcpPort(Integer httpTcpPort) {
		this.httpTcpPort = httpTcpPort;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// The superclass merge runs before the type check, so whatever it copies from a source of
		// another type is kept even though the fields below are then skipped.
		super.copyValuesFrom(object, copyNulls);
		if (!(object instanceof DominionKX3)) {
			return;
		}
		DominionKX3 other = (DominionKX3) object;
		// Each field is copied when the source value is non-null or copyNulls is true, so by
		// default a null port in the source keeps the current port.
		if (other.clientConnectionsEncryption != null || copyNulls) {
			this.clientConnectionsEncryption = other.clientConnectionsEncryption;
		}
		if (other.virtualMediaConnectionsEncryption != null || copyNulls) {
			this.virtualMediaConnectionsEncryption = other.virtualMediaConnectionsEncryption;
		}
		if (other.rfbTcpPort != null || copyNulls) {
			this.rfbTcpPort = other.rfbTcpPort;
		}
		if (other.httpTcpPort != null || copyNulls) {
			this.httpTcpPort = other.httpTcpPort;
		}
	}
}
