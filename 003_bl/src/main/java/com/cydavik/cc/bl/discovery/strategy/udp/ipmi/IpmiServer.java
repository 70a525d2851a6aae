/*
 * Holds what discovery learns about a plain IPMI server: the IPMI version and LAN channel number
 * that IpmiServerPacketProcessor reads from its UDP reply, plus the address and port from
 * DiscoveryDevice.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.ipmi;

import com.cydavik.cc.bl.discovery.DiscoveryDevice;

public class IpmiServer extends DiscoveryDevice {
	private static final long serialVersionUID = 3659699988019210793L;
	private String ipmiVersion;
	private int lanChannelNumber;

	
	public String getIpmiVersion() {
		return ipmiVersion;
	}
	public void setIpmiVersion(String ipmiVersion) {
		this.ipmiVersion = ipmiVersion;
	}
	
	public int getLanChannelNumber() {
		return lanChannelNumber;
	}
	public void setLanChannelNumber(int lanChannelNumber) {
		this.lanChannelNumber = lanChannelNumber;
	}
	
	public String toString() {
		return "IPMI Server address: "+getAddress()+" ipmiVersion: "+getIpmiVersion()+" lanChannelNumber: "+getLanChannelNumber();
	}
}
