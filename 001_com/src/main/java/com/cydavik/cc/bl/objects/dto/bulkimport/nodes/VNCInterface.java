package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "VNC" fields.
 */
public class VNCInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;

	public VNCInterface() {
		hasTCPPort = true;
		// VNC rows have a TCP port but no username.
		hasUsername = false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof VNCInterface) {
			// The other object's IP address is compared only when it is not null.
			if (((VNCInterface)obj).getIpAddress() != null) {
				return (((VNCInterface)obj).getNodeName().equals(this.nodeName) && ((VNCInterface)obj).getInterfaceName().equals(this.interfaceName) && ((VNCInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((VNCInterface)obj).getNodeName().equals(this.nodeName) && ((VNCInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
