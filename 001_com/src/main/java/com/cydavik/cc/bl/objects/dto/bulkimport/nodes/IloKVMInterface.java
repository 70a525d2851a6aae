package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "HP Ilo Kvm" fields.
 */
public class IloKVMInterface extends NetworkInterface {

	private static final long serialVersionUID = -8568901348207377895L;

	/**
	 * Equality is limited to other IloKVMInterface objects.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IloKVMInterface) {
			// A non-null IP address on the other object is compared as well; a null one leaves
			// only node and interface names.
			if (((IloKVMInterface)obj).getIpAddress() != null) {
				return (((IloKVMInterface)obj).getNodeName().equals(this.nodeName) && ((IloKVMInterface)obj).getInterfaceName().equals(this.interfaceName) && ((IloKVMInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((IloKVMInterface)obj).getNodeName().equals(this.nodeName) && ((IloKVMInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
