/*
 * Carries the IPMI fields of one imported node interface: authentication and interval strings on
 * top of the inherited address, port and credential fields, with a UDP port marked as used. Two
 * entries are equal when node and interface names match and, if the other entry has an address,
 * the uncompressed addresses match too.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "IPMI" fields.
 */
public class IPMIInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;
	private String authentication;
	private String interval;

	/**
	 * The inherited flag defaults to false; setting it here marks a UDP port as used, while the
	 * TCP flag stays false.
	 */
	public IPMIInterface() {
		hasUDPPort = true;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IPMIInterface) {
			if (((IPMIInterface)obj).getIpAddress() != null) {
				return (((IPMIInterface)obj).getNodeName().equals(this.nodeName) && ((IPMIInterface)obj).getInterfaceName().equals(this.interfaceName) && ((IPMIInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((IPMIInterface)obj).getNodeName().equals(this.nodeName) && ((IPMIInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
