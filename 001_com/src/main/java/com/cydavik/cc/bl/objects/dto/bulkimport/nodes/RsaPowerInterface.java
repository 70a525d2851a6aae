package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Rsa Power" fields.
 */
public class RsaPowerInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;

	/**
	 * Only another RsaPowerInterface can be equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RsaPowerInterface) {
			// When the other object has an IP address it must match; otherwise node and interface
			// names decide.
			if (((RsaPowerInterface)obj).getIpAddress() != null) {
				return (((RsaPowerInterface)obj).getNodeName().equals(this.nodeName) && ((RsaPowerInterface)obj).getInterfaceName().equals(this.interfaceName) && ((RsaPowerInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((RsaPowerInterface)obj).getNodeName().equals(this.nodeName) && ((RsaPowerInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
