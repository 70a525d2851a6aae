package com.cydavik.cc.bl.net.server.monitor;

import com.cydavik.cc.bl.appliance.protocol.io.XMLObjectInputStream;
import com.cydavik.cc.bl.util.RC4;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Encapsulates UDP packet received from CSC board
 * Offers access to XML file representation and CC-SG specific objects
 *
 */
public class ApplianceUDPPacket {
	
	private static LogUtil log = MonitorLog.getInstance(ApplianceUDPPacket.class);
	
	/**
	 * The declared length counts 5 bytes more than the message body that follows it.
	 */
	private static final int INT_LENGTH_ADD_BYTES = 5;
	
	private DatagramPacket packet = null;
	private Object response = null;
	private String message = null;
	private byte[] decDataAsBytes = null;
	
	/**
	 * Constructor. Sets the packet to null
	 */
	private ApplianceUDPPacket() {
		//Do nothing
	}

	public DatagramPacket getPacket() {
		return packet;
	}

	public String getMessage() {
		return message;
	}
	
	public Object getResponse() throws IOException {
		if (response == null) {
			// Decoded on the first call and cached; if the read throws, response stays null and
			// the next call tries again.
			XMLObjectInputStream xmlStream = new XMLObjectInputStream(new ByteArrayInputStream(decDataAsBytes), false);
			response = xmlStream.readObject();
		}
		return response;
	}

	/**
	 * Returns an instance of the monitor object by decrypting an existing UDP packet
	 * @param packet incoming UDP packet
	 * @param eventEncRC4key RC4 key used to decrypt the packet data
	 * @return the decoded packet, or null if the packet is empty or its declared size is invalid
	 */
	public static ApplianceUDPPacket fromDatagramPacket(DatagramPacket packet, String eventEncRC4key) throws IOException {
		// The length declared in the first four decrypted bytes, not packet.getLength(), bounds
		// what is read.
		byte[] data = packet.getData();
		if (data==null) {
			return null;
		}

		ApplianceUDPPacket ret = new ApplianceUDPPacket();
		ret.decDataAsBytes = new byte[data.length];
		
		// The key bytes use the platform default charset.
		byte eventEncryptionKey[] = eventEncRC4key.getBytes();
		RC4 rc4 = new RC4(eventEncryptionKey, eventEncryptionKey.length);
		
		rc4.rc4(data, ret.decDataAsBytes, data.length);

		DataInputStream inStream =
		    new DataInputStream(new ByteArrayInputStream(ret.decDataAsBytes));
		
        // Big-endian 4-byte length at the start of the decrypted data.
        int eventLength = inStream.readInt();
		
		// Make sure we don't read more than what we have
		if ((eventLength - INT_LENGTH_ADD_BYTES)<=0 ||
				eventLength >= ret.decDataAsBytes.length) {
			log.warn("Incorrect CSC message received. Declared size = " + eventLength + 
					" actual size = "+ ret.decDataAsBytes.length); 
			return null;
		}

		byte data2[] = new byte[eventLength - INT_LENGTH_ADD_BYTES];
		inStream.readFully(data2, 0, data2.length);
		
		ret.packet = packet;
		// Decoded with the default charset; trim strips trailing padding bytes and whitespace.
		ret.message = new String(data2).trim();
		return ret;
	}
}
