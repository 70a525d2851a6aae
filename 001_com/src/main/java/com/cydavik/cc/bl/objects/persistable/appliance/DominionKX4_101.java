/*
 * Represents a KX IV-101 appliance as a subclass of DominionKX3. It declares its own private
 * encryption and port fields with the same names as those in DominionKX3, and its accessors
 * override the inherited ones, so callers of these accessors read and write this class's fields.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;

/**
 * KX IV-101 appliance; a KX III kind with the same settings.
 */
public class DominionKX4_101 extends DominionKX3 {

	private static final long serialVersionUID = 843769321253285052L;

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
		// DominionKX3's merge runs first and fills that class's own private fields, which the
		// overriding getters here do not read; the copies below then fill this class's fields.
		super.copyValuesFrom(object, copyNulls);
		// A DominionKX3 source that is not a DominionKX4_101 stops here after the inherited merge.
		if (!(object instanceof DominionKX4_101)) {
			return;
		}
		DominionKX4_101 other = (DominionKX4_101) object;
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
