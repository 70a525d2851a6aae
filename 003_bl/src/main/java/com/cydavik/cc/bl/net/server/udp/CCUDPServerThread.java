/*
 * Runs one UDP listener: it binds a socket to its port, registers the port with its server, then
 * loops receiving into a single 64 KiB buffer and passing each packet to the server until
 * stopWorkerThread closes the socket. Any exception, including the one raised when the socket is
 * closed, ends the thread and is logged at WARN.
 */
package com.cydavik.cc.bl.net.server.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CCUDPServerThread extends Thread {
	
	/**
	 * 65536 bytes is enough for any UDP payload, so datagrams are not truncated.
	 */
	protected static final int maxBufferLength=65536;
	
	protected CCUDPServer server; //The server who has issued this worker thread

	protected int listeningPort; //The UDP listening port

	protected Logger logger;
	
	private boolean mustStop = false;

	private DatagramSocket socket;
	
	protected CCUDPServerThread(CCUDPServer server, int listeningPort, Logger logger) {
		super(server.getClass().getName() + "Thread");
		this.server = server;
		this.listeningPort = listeningPort;
		this.logger = logger;
	}
	
	public void run() {		
		try {
			socket = new DatagramSocket(listeningPort);
			// Requests about 200 KiB of kernel buffering; the OS may grant a different size.
			socket.setReceiveBufferSize(200*1024);
			server.addListenerPort(listeningPort);

			byte[] buffer = new byte[maxBufferLength];
			DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length); 
			String serverIPAddress = "";

			try {
				serverIPAddress = InetAddress.getLocalHost().getHostAddress();
			} catch (Exception ex) {	
			}

			if (logger.isEnabledFor(Level.INFO)) {
				server.log(logger, Level.INFO, getName()
						+ " listening on " + serverIPAddress + ":"
						+ listeningPort);
			}

			try {

				while (!mustStop) {
					socket.receive(receivePacket);
					server.receivePacket(socket, receivePacket);
				}
			} finally {
				if (logger.isEnabledFor(Level.INFO)) {
					server.log(logger, Level.INFO, getName()
							+ " was stoped listening on " + serverIPAddress + ":"
							+ listeningPort);
				}	
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN)) {
				server.log(logger, Level.WARN, getName() + ": "
						+ e.toString());
			}
		}
	}
	
    public void stopWorkerThread() {
        mustStop = true;
        if ( socket != null ) {
            socket.close();
        }        
    }	
}
