// Stand-in for a session on a device as the device protocol library (com.cydavik.protocol.rdm) hands it out: opened on a stand-in device for a user (and a port, when it names one), with its id and key; the file and serial-port connections made on it reach the same device.
package com.cydavik.protocol.standin;

import com.cydavik.protocol.rdm.Session;

import java.net.InetAddress;
import java.security.Key;

public final class RdmSession implements Session {
	private final Device device;
	private final String id;
	private final Key key;
	private final String user;
	private final String resource;

	RdmSession(Device device, String id, Key key, String user, String resource) {
		this.device = device;
		this.id = id;
		this.key = key;
		this.user = user;
		this.resource = resource;
	}

	public Device getDevice() {
		return device;
	}

	public String getId() {
		return id;
	}

	public Key getKey() {
		return key;
	}

	/** The device's own address serves the session. */
	public InetAddress getInetAddress() {
		return null;
	}

	public int getPort() {
		return 0;
	}

	public String getUser() {
		return user;
	}

	/** The port the session was opened for, or null. */
	public String getResource() {
		return resource;
	}
}
