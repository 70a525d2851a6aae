/*
 * Turns a UDP reply into an IpmiServer, or returns null. checkPacket applies the same size and
 * byte checks as the Dominion PX processor, then rejects any sender whose configuration
 * DominionPXConfigurationReader reads without error, leaving that sender to the Dominion PX
 * processor. processPacket then reads LAN channel and IPMI version from fixed reply offsets.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.ipmi;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXConfigurationReader;
import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.UdpPacketProcessor;

import java.net.DatagramPacket;

public class IpmiServerPacketProcessor implements UdpPacketProcessor {
	
	private byte[] IPMI_GET_CHANNEL_AUTH_CAPS_RESP = {0x06, 0x00, (byte) 0xff, 
		0x07,0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	
	private static final byte DATA_LENGTH_OFFSET = 13;
	private static final byte EXPECTED_DATA_LENGTH = 0x10;
	
	private static final byte EXPECTED_PACKET_LENGTH = 0x1E;
	
	private static final byte COMMAND_OFFSET = 19;
	private static final byte EXPECTED_COMMAND = 0x38;
	
	private static final byte COMPLETION_CODE_OFFSET = 20;
	private static final byte EXPECTED_COMPLETION_CODE = 0x0;
	
	private static final byte CHANNEL_NUMBER_OFFSET = 21;

	private static final byte AUTH_TYPE_SUPPORT_OFFSET = 22;
	private static final byte AUTH_TYPE_IPMI_VERSION_MASK = (byte)0x80;
	
	private static final byte EXTENDED_CAPS_OFFSET = 24;
	private static final byte EXTENDED_CAPS_V20_MASK = 0x02;
	
	/**
	 * Returns false at the first mismatch; the configuration read runs only for replies that
	 * passed every byte check.
	 */
	private boolean checkPacket(DatagramPacket packet) {
		if(packet.getLength() != EXPECTED_PACKET_LENGTH) return false;
		
		byte[] respData = packet.getData();
		for(int i=0; i < IPMI_GET_CHANNEL_AUTH_CAPS_RESP.length; i++) {
			if(respData[i] != IPMI_GET_CHANNEL_AUTH_CAPS_RESP[i]) return false;
		}
		
		if(respData[DATA_LENGTH_OFFSET] != EXPECTED_DATA_LENGTH) return false;
		
		if(respData[COMMAND_OFFSET] != EXPECTED_COMMAND) return false;
		if(respData[COMPLETION_CODE_OFFSET] != EXPECTED_COMPLETION_CODE) return false;
		
		// if the IP address is a PX one, do not detect IPMI
		try {
			(new DominionPXConfigurationReader(packet.getAddress().getHostAddress())).getConfiguration();
			// Reaching here means the reader did not throw, even if it returned null; only an
			// ApplianceManagerException lets the packet through.
			return false;
		} catch (ApplianceManagerException e) {
		}
		return true;
	}

	@Override
	public DiscoveryDevice processPacket(DatagramPacket packet) {
		if (!checkPacket(packet)) {
			return null;
		}

		byte[] dataBytes = packet.getData();
		
		IpmiServer is = new IpmiServer();
		is.setLanChannelNumber(dataBytes[CHANNEL_NUMBER_OFFSET]);
		byte authSupport = dataBytes[AUTH_TYPE_SUPPORT_OFFSET];
		// check RMCP+ support flag
		byte extendedCaps = dataBytes[EXTENDED_CAPS_OFFSET];
		// Uses the same rule as Dominion PX: "1.5" only when bit 0x80 of byte 22 and bit 0x02 of
		// byte 24 are both clear, so for example bytes 0x14 and 0x02 give "2.0".
		is.setIpmiVersion((authSupport & AUTH_TYPE_IPMI_VERSION_MASK) == 0x00 && (extendedCaps & EXTENDED_CAPS_V20_MASK) == 0x00 ? "1.5" : "2.0");
		
		is.setAddress(packet.getAddress().getHostAddress());
		is.setPort(packet.getPort());
		return is;
	}

}
