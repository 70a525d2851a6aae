/*
 * Supplies the UDP probe for plain IPMI servers, built the same way as the Dominion PX one:
 * getPacket wraps IPMI_GET_CHANNEL_AUTH_CAPS_BYTES for the set port, and retriggerCount (default
 * 3) is kept for callers. Equality and hash rest on the port alone, so probes for one port
 * collapse to a single entry in a set or map.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.ipmi;

import com.cydavik.cc.bl.discovery.strategy.udp.UdpDiscoveryPacket;

import java.net.DatagramPacket;

/*
 * Class for Generating Discovery Packet
 */
public class IpmiServerDiscoveryPacket implements UdpDiscoveryPacket {
	
	private static final int DEFAULT_RETRIGGER_COUNT=3;
	
	public static byte[] IPMI_PING_BYTES = {0x06, 0x00, (byte) 0xff, 0x06,
			0x00, 0x00, 0x11, (byte) 0xbe, (byte) 0x80, 0x00, 0x00, 0x00};
	
	public static byte[] IPMI_GET_CHANNEL_AUTH_CAPS_BYTES = {0x06, 0x00, (byte) 0xff, 0x07,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x09, 0x20,
			0x18, (byte) 0xc8, (byte) 0x81, 0x00, 0x38, 0x0e, 0x02, 0x37};
	
	private int port;
	private int retriggerCount=DEFAULT_RETRIGGER_COUNT;
	
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Only the port is set; the address is null and must be supplied before sending.
	 */
	public DatagramPacket getPacket() {
		return new DatagramPacket(IPMI_GET_CHANNEL_AUTH_CAPS_BYTES, IPMI_GET_CHANNEL_AUTH_CAPS_BYTES.length, null, port);
	}
	
	@Override
	public int hashCode() {
		return port;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IpmiServerDiscoveryPacket)) {
			return false;
		}
		
		return port == ((IpmiServerDiscoveryPacket)o).port;
	}

	public void setRetriggerCount(int retriggerCount) {
		this.retriggerCount=retriggerCount;
		
	}

	public int getRetriggerCount() {
		return retriggerCount;
	}
}
