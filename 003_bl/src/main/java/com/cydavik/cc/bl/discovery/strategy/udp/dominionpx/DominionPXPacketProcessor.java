/*
 * Turns a UDP reply into a DominionPX device, or returns null when the reply is not accepted.
 * checkPacket vets the reply's size and fixed bytes. processPacket then asks
 * DominionPXConfigurationReader for the sender's configuration, copies name, model, manufacturer
 * and outlet count from that map, and reads LAN channel and IPMI version from fixed reply offsets.
 * A failed check, a reader exception, a null map or a non-numeric outlet count each ends in null.
 */
package com.cydavik.cc.bl.discovery.strategy.udp.dominionpx;

import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.plugins.dominionpx.DominionPXConfigurationReader;
import com.cydavik.cc.bl.discovery.DiscoveryDevice;
import com.cydavik.cc.bl.discovery.strategy.udp.UdpPacketProcessor;

import java.net.DatagramPacket;
import java.util.Map;

public class DominionPXPacketProcessor implements UdpPacketProcessor {
	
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
	 * Accepts only a reply of exactly 0x1E (30) bytes whose first 13 bytes match
	 * IPMI_GET_CHANNEL_AUTH_CAPS_RESP, with 0x10 at byte 13, 0x38 at byte 19 and a zero completion
	 * code at byte 20; offsets count from the start of the buffer returned by getData.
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
		
		return true;
	}

	@Override
	public DiscoveryDevice processPacket(DatagramPacket packet) {
		if (!checkPacket(packet)) {
			return null;
		}
		
		Map response = null;
		try {
			response = (new DominionPXConfigurationReader(packet.getAddress().getHostAddress())).getConfiguration();
		} catch (ApplianceManagerException e) {
			return null;
		}
		
		if (response == null) {
			return null;
		}
	
		byte[] dataBytes = packet.getData();
		
		DominionPX px = new DominionPX();
		px.setName((String)response.get("Device Name"));
		px.setModel((String)response.get("Model Type"));
		px.setManufacturer((String)response.get("Enterprise Number"));
		try {
			// A missing key also lands here, since parseInt(null) throws NumberFormatException.
			px.setNumberOfOutlets(Integer.parseInt((String)response.get("Num.Of Outlets")));
		} catch (NumberFormatException nfe) {
			return null;
		}
		px.setLanChannelNumber(dataBytes[CHANNEL_NUMBER_OFFSET]);
		byte authSupport = dataBytes[AUTH_TYPE_SUPPORT_OFFSET];
		byte extendedCaps = dataBytes[EXTENDED_CAPS_OFFSET];
		// Gives "1.5" only when bit 0x80 of byte 22 and bit 0x02 of byte 24 are both clear; for
		// example 0x15 and 0x00 give "1.5", while either set bit alone gives "2.0".
		px.setIpmiVersion((authSupport & AUTH_TYPE_IPMI_VERSION_MASK) == 0x00 && (extendedCaps & EXTENDED_CAPS_V20_MASK) == 0x00 ? "1.5" : "2.0");
		
		px.setAddress(packet.getAddress().getHostAddress());
		px.setPort(packet.getPort());
		return px;
	}

}
