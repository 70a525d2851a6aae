// Stand-in for the VMware web-service client of CC-NOC (com.cydavik.ccnoc.ws.vmware.client), which no registry serves: how to connect to a VMware SDK endpoint (id, address, port, protocol, credentials); equal to another with the same values.
package com.cydavik.ccnoc.ws.vmware.client;

import java.io.Serializable;

public class VMwareSDKConnectionData implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String hostAddress;
	private String port;
	private String protocol;
	private String username;
	private String password;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean equals(Object other) {
		if (!(other instanceof VMwareSDKConnectionData))
			return false;
		VMwareSDKConnectionData o = (VMwareSDKConnectionData) other;
		return id == o.id && same(hostAddress, o.hostAddress) && same(port, o.port) && same(protocol, o.protocol)
				&& same(username, o.username) && same(password, o.password);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return id * 31 + (hostAddress == null ? 0 : hostAddress.hashCode());
	}

	/** Without the password. */
	public String toString() {
		return "VMwareSDKConnectionData[id=" + id + ", " + protocol + "://" + hostAddress + ":" + port + ", user=" + username + "]";
	}
}
