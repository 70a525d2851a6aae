/*
 * Collects the Remote Desktop fields of an imported node interface: remote user, keyboard type and
 * RDP type, plus the inherited address, port and credentials, with a TCP port marked as used.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Rdp" fields.
 */
public class RDPInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;
	private String remoteUser;
	private String keyboardType;
	private String rdpType;
	
	/**
	 * Public string constants; setRdpType takes any string and does not check it against them.
	 */
	public static final String MICROSOFT = "microsoft";
	public static final String JAVA = "java";
	public static final String TARGET = "multiplatform";

	public RDPInterface() {
		hasTCPPort = true;
	}

	public String getRemoteUser() {
		return remoteUser;
	}

	public void setRemoteUser(String remoteUser) {
		this.remoteUser = remoteUser;
	}

	public String getKeyboardType() {
		return keyboardType;
	}

	public void setKeyboardType(String keyboardType) {
		this.keyboardType = keyboardType;
	}

	public String getRdpType() {
		return rdpType;
	}
	
	public void setRdpType(String type) {
		rdpType = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RDPInterface) {
			// The branch depends on the other entry's address: when set, the uncompressed
			// addresses must match as well as node and interface names; when null, the names alone
			// decide. Calling getIpAddress also rewrites the stored field in uncompressed form.
			if (((RDPInterface)obj).getIpAddress() != null) {
				return (((RDPInterface)obj).getNodeName().equals(this.nodeName) && ((RDPInterface)obj).getInterfaceName().equals(this.interfaceName) && ((RDPInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((RDPInterface)obj).getNodeName().equals(this.nodeName) && ((RDPInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
