package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "HP Ilo Power" fields.
 */
public class IloPowerInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;

	/**
	 * Only another IloPowerInterface can be equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IloPowerInterface) {
			// When the other object has an IP address it joins node and interface names in the
			// comparison.
			if (((IloPowerInterface)obj).getIpAddress() != null) {
				return (((IloPowerInterface)obj).getNodeName().equals(this.nodeName) && ((IloPowerInterface)obj).getInterfaceName().equals(this.interfaceName) && ((IloPowerInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((IloPowerInterface)obj).getNodeName().equals(this.nodeName) && ((IloPowerInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
