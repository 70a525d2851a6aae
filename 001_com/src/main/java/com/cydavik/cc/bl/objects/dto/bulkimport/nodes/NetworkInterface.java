package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

import com.cydavik.cc.bl.util.IPv6Utils;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the data that is common
 * to all network interfaces added to a new node.
 */
public class NetworkInterface extends InterfaceObject  {

	protected String ipAddress;
	protected String TCPPort;
	/**
	 * Subclasses set these flags in their constructors to say which port and credential fields
	 * apply.
	 */
	public boolean hasTCPPort = false;
	protected String UDPPort;
	public boolean hasUDPPort = false;
	protected String username;
	protected String password;
	/**
	 * Defaults to true; a subclass clears it when it has no username.
	 */
	public boolean hasUsername = true;
	private String serviceAccountName;

	public String getIpAddress() {
	    // Each read stores the uncompressed IPv6 form back into the field, so equals in subclasses
	    // compares addresses in that form.
	    ipAddress = IPv6Utils.uncompress(ipAddress);//keeps the address in uncompressed IPv6 form
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getTCPPort() {
		return TCPPort;
	}
	public void setTCPPort(String TCPPort) {
		this.TCPPort = TCPPort;
	}
	public String getUDPPort() {
		return UDPPort;
	}
	public void setUDPPort(String UDPPort) {
		this.UDPPort = UDPPort;
	}
	/** Same as getTCPPort; the importer reads the port under this name. */
	public String getTcpPort() {
		return TCPPort;
	}
	/** Same as getUDPPort; the importer reads the port under this name. */
	public String getUdpPort() {
		return UDPPort;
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
	public String getServiceAccountName() {
		return serviceAccountName;
	}
	public void setServiceAccountName(String serviceAccountName) {
		this.serviceAccountName = serviceAccountName;
	}
}
