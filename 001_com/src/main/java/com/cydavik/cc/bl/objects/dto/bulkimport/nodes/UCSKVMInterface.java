package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * Holds a KVM interface of an imported node that adds a target IP string to the inherited network
 * fields and marks a TCP port as used.
 */
public class UCSKVMInterface extends NetworkInterface  {

	private static final long serialVersionUID = -665018101388073285L;
	private String targetIP;

	public UCSKVMInterface() {
		hasTCPPort = true;
	}
	
	public String getTargetIP() {
		return targetIP;
	}

	public void setTargetIP(String targetIP) {
		this.targetIP = targetIP;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UCSKVMInterface) {
			// Addresses count only when the other entry has both an IP address and a target IP; if
			// either is null, the names alone decide. The target IP is compared as stored, while
			// getIpAddress uncompresses the IP address.
			if ((((UCSKVMInterface)obj).getIpAddress() != null)
					&& (((UCSKVMInterface)obj).getTargetIP() != null)){
				return (((UCSKVMInterface)obj).getNodeName().equals(this.nodeName) && ((UCSKVMInterface)obj).getInterfaceName().equals(this.interfaceName) && ((UCSKVMInterface)obj).getTargetIP().equals(this.targetIP) && ((UCSKVMInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((UCSKVMInterface)obj).getNodeName().equals(this.nodeName) && ((UCSKVMInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}

}
