package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Telnet" fields.
 */
public class TelnetInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;

	public TelnetInterface() {
		// Telnet rows carry a TCP port.
		hasTCPPort = true;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TelnetInterface) {
			// A null IP address on the other object leaves only node and interface names in the
			// comparison.
			if (((TelnetInterface)obj).getIpAddress() != null) {
				return (((TelnetInterface)obj).getNodeName().equals(this.nodeName) && ((TelnetInterface)obj).getInterfaceName().equals(this.interfaceName) && ((TelnetInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((TelnetInterface)obj).getNodeName().equals(this.nodeName) && ((TelnetInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
