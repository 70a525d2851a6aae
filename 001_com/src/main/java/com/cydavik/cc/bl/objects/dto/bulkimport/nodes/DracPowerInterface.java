package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Dell Drac Power" fields.
 */
public class DracPowerInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;

	/**
	 * Dell Drac Power rows carry a TCP port.
	 */
	public DracPowerInterface() {
		hasTCPPort = true;
	}

	@Override
	public boolean equals(Object obj) {
		// Only another DracPowerInterface can be equal.
		if (obj instanceof DracPowerInterface) {
			// A null IP address on the other object drops the address from the comparison, so node
			// and interface names alone decide.
			if (((DracPowerInterface)obj).getIpAddress() != null) {
				return (((DracPowerInterface)obj).getNodeName().equals(this.nodeName) && ((DracPowerInterface)obj).getInterfaceName().equals(this.interfaceName) && ((DracPowerInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((DracPowerInterface)obj).getNodeName().equals(this.nodeName) && ((DracPowerInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
