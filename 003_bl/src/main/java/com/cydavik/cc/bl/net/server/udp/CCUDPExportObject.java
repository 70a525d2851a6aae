/*
 * Exposes a UDP server's listening ports and address through CCServerExportObject by passing each
 * call to the wrapped server; it keeps no state except that server reference.
 */
package com.cydavik.cc.bl.net.server.udp;

import com.cydavik.cc.bl.net.server.CCServerExportObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CCUDPExportObject implements CCServerExportObject {
	protected CCUDPServer server;
	
	public CCUDPExportObject(CCUDPServer server) {
		this.server = server;
	}

	/**
	 * More than one port can be returned.
	 */
	public int[] getServerPort() {
		return server.getListenerPorts();
	}
	
	/**
	 * UnknownHostException from the server propagates to the caller.
	 */
	public InetAddress getServerInetAddress() throws UnknownHostException {
		return server.getListenerInetAddress();
	}
}
