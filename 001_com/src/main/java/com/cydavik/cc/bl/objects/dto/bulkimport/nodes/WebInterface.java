/*
 * Carries the Web fields of an imported node interface: username and password field names and a
 * list of extra parameters, on top of the inherited address, port and credentials. Equality
 * follows the same name-and-address rule as the other network interface types.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

import java.util.ArrayList;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Web" fields.
 */
public class WebInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;
	private String usernameField;
	private String passwordField;
	/**
	 * Raw untyped list; the setter and getter store and return the same reference without copying
	 * it.
	 */
	private ArrayList extraParams;

	public WebInterface() {
		hasTCPPort = true;
		// The TCP port starts as "80", so getTCPPort and getTcpPort return it until setTCPPort
		// replaces it.
		this.TCPPort = "80";
	}

	public String getUsernameField() {
		return usernameField;
	}

	public void setUsernameField(String usernameField) {
		this.usernameField = usernameField;
	}

	public String getPasswordField() {
		return passwordField;
	}

	public void setPasswordField(String passwordField) {
		this.passwordField = passwordField;
	}
	public void setExtraParams(ArrayList extraParams){
		this.extraParams = extraParams;
	}
	public ArrayList getExtraParams(){
		return this.extraParams;
	}
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof WebInterface) {
			// When the other entry has no address, entries on the same node and interface name are
			// equal whatever their addresses.
			if (((WebInterface)obj).getIpAddress() != null) {
				return (((WebInterface)obj).getNodeName().equals(this.nodeName) && ((WebInterface)obj).getInterfaceName().equals(this.interfaceName) && ((WebInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((WebInterface)obj).getNodeName().equals(this.nodeName) && ((WebInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
