/*
 * Loops forever on UDP port 5000, printing each received datagram as text and answering the sender
 * with one fixed CSC_Info XML reply. The reply is framed as a 4-byte big-endian length, then the
 * message bytes, then a trailing zero byte.
 */
package com.cydavik.cc.bl.appliance.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A simple "echo" server that sends a response CSC string to a UDP connection
 */
public class TestUDPServer {
	
	protected static int listeningPort = 5000;
	protected static int maxBufferLength = 1024;
	
	public static void main(String args[]) 
		throws Exception {
    			
		DatagramSocket socket = new DatagramSocket(listeningPort);
		// Datagrams longer than 1024 bytes are cut to the buffer size on receive.
		byte[] buffer = new byte[maxBufferLength];
		DatagramPacket receivePacket = new DatagramPacket(buffer, maxBufferLength);
		InetAddress clientAddress = null;
		int clientPort = 0;
		String dataAsString = null;

		while(true) {
			socket.receive(receivePacket);
			clientAddress = receivePacket.getAddress();
			clientPort = receivePacket.getPort();
			dataAsString = new String(receivePacket.getData(), 0, receivePacket.getLength());
			System.out.println("Receive :" + dataAsString);
			String responseMessage = "<CSC_Info>" +
					"<Device Type=\"IP-Reach\" Model=\"RX440\" Version=\"03.20\"> <Name>IP-Reach</Name></Device>" +
					"<Protocol id=\"IP-Reach\" Encrypt=\"SSL\" Version=\"19\" OldestVersion=\"17\" Compression=\"None\" Auth=\"Native\"></Protocol>" +
					"<Protocol id=\"RDM\" Encrypt=\"SSL\" Version=\"1\" OldestVersion=\"1\" Compression=\"None\" Auth=\"CSC\"></Protocol>" +
					"<Protocol id=\"RDMEvent\" Encrypt=\"SSL\" Version=\"1\" OldestVersion=\"1\" Compression=\"None\" Auth=\"CSC\"></Protocol>" +
					"</CSC_Info>";
			ByteArrayOutputStream stream = new  ByteArrayOutputStream();
			DataOutputStream datastream = new DataOutputStream(stream);
			// The length field counts the whole frame: 4 bytes for the int, one byte per character
			// and the terminating byte, so a message of n characters is sent as n+5 bytes.
			datastream.writeInt(responseMessage.length()+5);
			// writeBytes keeps only the low byte of each char, which is exact for this ASCII-only
			// message.
			datastream.writeBytes(responseMessage);
			datastream.writeByte(0);
			datastream.flush();
			byte[] bytes = stream.toByteArray();
			DatagramPacket response = new DatagramPacket(bytes, bytes.length, clientAddress, clientPort);
			socket.send(response);
			stream.reset();
		}
    }
}
