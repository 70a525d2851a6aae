package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Rsa KVM" fields.
 */
public class RsaKVMInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;

	public RsaKVMInterface() {
		// Rsa KVM rows carry a TCP port.
		hasTCPPort = true;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RsaKVMInterface) {
			// A null IP address on the other object leaves only node and interface names in the
			// comparison.
			if (((RsaKVMInterface)obj).getIpAddress() != null) {
				return (((RsaKVMInterface)obj).getNodeName().equals(this.nodeName) && ((RsaKVMInterface)obj).getInterfaceName().equals(this.interfaceName) && ((RsaKVMInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((RsaKVMInterface)obj).getNodeName().equals(this.nodeName) && ((RsaKVMInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
