/*
 * Supplies the UDP probe used for Dominion PX discovery: getPacket wraps the
 * IPMI_GET_CHANNEL_AUTH_CAPS_BYTES request for the configured port, and retriggerCount (default 3)
 * is stored for callers to read. Equality and hash use only the port, so probes for the same port
 * collapse to one entry in a set or map.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.dominionpx;

import com.cydavik.cc.bl.discovery.strategy.udp.UdpDiscoveryPacket;

import java.net.DatagramPacket;

/*
 * Class for Generating Discovery Packet
 */
public class DominionPXDiscoveryPacket implements UdpDiscoveryPacket {
	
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
	
	public void setRetriggerCount(int retriggerCount){
		this.retriggerCount=retriggerCount;
	}
	
	public int getRetriggerCount(){
		return retriggerCount;
	}


	/**
	 * The packet is built with a null address and only the port set, so the destination must be
	 * filled in before it is sent.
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
		if (!(o instanceof DominionPXDiscoveryPacket)) {
			return false;
		}
		
		return port == ((DominionPXDiscoveryPacket)o).port;
	}
}
