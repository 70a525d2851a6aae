/*
 * Holds the encryption settings and the RFB and HTTP TCP ports of this appliance on top of what
 * DominionKX3 keeps. It also keeps a cached list of real IP addresses, filled lazily on first read
 * and left out of the serialized form. copyValuesFrom lets the parent class copy its share before
 * copying these fields.
 */
package com.cydavik.cc.bl.objects.persistable.appliance;

import com.cydavik.cc.bl.objects.persistable.CCObject;
import com.cydavik.cc.bl.util.NWManageableRealIPAddrHelper;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DominionLX2 extends DominionKX3 {
	private static final long serialVersionUID = -4511735304170650570L;

	private String clientConnectionsEncryption;
	
	private String virtualMediaConnectionsEncryption;

	private Integer rfbTcpPort;
	
	private Integer httpTcpPort;
	
	private transient List<String> realIPAddressList;
	
	@Override
	public String getClientConnectionsEncryption() {
		return clientConnectionsEncryption;
	}

	@Override
	public void setClientConnectionsEncryption(String clientConnectionsEncryption) {
		this.clientConnectionsEncryption = clientConnectionsEncryption;
	}

	@Override
	public String getVirtualMediaConnectionsEncryption() {
		return virtualMediaConnectionsEncryption;
	}

	@Override
	public void setVirtualMediaConnectionsEncryption(String virtualMediaConnectionsEncryption) {
		this.virtualMediaConnectionsEncryption = virtualMediaConnectionsEncryption;
	}

	@Override
	public Integer getRfbTcpPort() {
		return rfbTcpPort;
	}

	@Override
	public void setRfbTcpPort(Integer rfbTcpPort) {
		this.rfbTcpPort = rfbTcpPort;
	}

	@Override
	public Integer getHttpTcpPort() {
		return httpTcpPort;
	}

	@Override
	public void setHttpTcpPort(Integer httpTcpPort) {
		this.httpTcpPort = httpTcpPort;
	}

	@Override
	public void copyValuesFrom(CCObject object, boolean copyNulls) {
		// The parent copies its fields for any RDMAppliance source, even when the source is not a
		// DominionLX2 and this method returns on the next check.
		if((object != null) && (object instanceof RDMAppliance))
			super.copyValuesFrom(object, copyNulls);
		if(!(object instanceof DominionLX2))
			return;

		// Each field is overwritten when the source value is non-null, or always when copyNulls is
		// true.
		if((((DominionLX2)object).clientConnectionsEncryption != null) || copyNulls)
			this.clientConnectionsEncryption = ((DominionLX2)object).clientConnectionsEncryption;
		if((((DominionLX2)object).virtualMediaConnectionsEncryption != null) || copyNulls)
			this.virtualMediaConnectionsEncryption = ((DominionLX2)object).virtualMediaConnectionsEncryption;
		if((((DominionLX2)object).rfbTcpPort != null) || copyNulls)
			this.rfbTcpPort = ((DominionLX2)object).rfbTcpPort;
		if((((DominionLX2)object).httpTcpPort != null) || copyNulls)
			this.httpTcpPort = ((DominionLX2)object).httpTcpPort;
		if (((DominionLX2)object).realIPAddressList != null)
			this.realIPAddressList = new ArrayList<>(((DominionLX2)object).realIPAddressList);
		else if (copyNulls)
			this.realIPAddressList = null;
	}
	
	@Override
	public List<String> getRealIpAddressList() {
		String ipAddress = getIpAddress();
		// The list is computed once and cached. setRealIpAddressList(null) clears it so the next
		// call computes it again, and with no IP address the result stays null.
		if (realIPAddressList == null && ipAddress != null) {
			try {
				realIPAddressList = NWManageableRealIPAddrHelper.getInternalAddresses(this);
			} catch (UnknownHostException e) {
				// On a lookup failure the raw address becomes the only entry. Arrays.asList gives
				// a fixed-size list, so add or remove on it throws UnsupportedOperationException.
				realIPAddressList = Arrays.asList(new String[] {ipAddress});
			}
		}
		return realIPAddressList;
	}
	
	@Override
	public void setRealIpAddressList(List<String> realIPAddrList) {
		this.realIPAddressList = realIPAddrList;
	}

}
