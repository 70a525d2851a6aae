/*
 * Extends the RDM appliance data with a client connection encryption setting and RFB and HTTP TCP
 * ports, implements RfbAppliance through the RFB port accessors, and merges these three fields on
 * top of the inherited merge in copyValuesFrom.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * SX II appliance with encryption settings and its RFB and HTTP ports.
 */
public class DominionSX2 extends RDMAppliance implements RfbAppliance {

	private static final long serialVersionUID = -530976829603456017L;

	private String clientConnectionsEncryption;
	private Integer rfbTcpPort;
	private Integer httpTcpPort;

	public String getClientConnectionsEncryption() {
		return this.clientConnectionsEncryption;
	}

	public void setClientConnectionsEncryption(String clientConnectionsEncryption) {
		this.clientConnectionsEncryption = clientConnectionsEncryption;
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
		// The inherited merge comes first for any source; only a DominionSX2 source goes on to
		// supply the three fields below, each skipped when null unless copyNulls is true.
		super.copyValuesFrom(object, copyNulls);
		if (!(object instanceof DominionSX2)) {
			return;
		}
		DominionSX2 other = (DominionSX2) object;
		if (other.clientConnectionsEncryption != null || copyNulls) {
			this.clientConnectionsEncryption = other.clientConnectionsEncryption;
		}
		if (other.rfbTcpPort != null || copyNulls) {
			this.rfbTcpPort = other.rfbTcpPort;
		}
		if (other.httpTcpPort != null || copyNulls) {
			this.httpTcpPort = other.httpTcpPort;
		}
	}
}
