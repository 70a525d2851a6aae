package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Ssh" fields.
 */
public class SSHInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;
	
	public SSHInterface() {
		// SSH rows carry a TCP port.
		hasTCPPort = true;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SSHInterface) {
			// The other object's IP address is compared only when it is not null.
			if (((SSHInterface)obj).getIpAddress() != null) {
				return (((SSHInterface)obj).getNodeName().equals(this.nodeName) && ((SSHInterface)obj).getInterfaceName().equals(this.interfaceName) && ((SSHInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((SSHInterface)obj).getNodeName().equals(this.nodeName) && ((SSHInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
