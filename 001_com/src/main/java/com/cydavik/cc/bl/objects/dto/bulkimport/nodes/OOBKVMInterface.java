package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "OutOfBand KVM" fields.
 */
public class OOBKVMInterface extends OOBInterface  {

	private static final long serialVersionUID = -8568901348207377895L;

	@Override
	public boolean equals(Object obj) {
		boolean isSame = false;
		
		if (obj instanceof OOBKVMInterface) {
			// A non-empty device name on the other object decides equality together with the node
			// name.
			if ((((OOBKVMInterface)obj).getDeviceName() != null) && (((OOBKVMInterface)obj).getDeviceName().length() > 0)) {
				isSame = (((OOBKVMInterface)obj).getNodeName().equals(this.nodeName) && (((OOBKVMInterface)obj).getDeviceName().equals(this.deviceName)));
			} else if ((((OOBKVMInterface)obj).getInterfaceName() != null) && (((OOBKVMInterface)obj).getInterfaceName().length() > 0)) {
				isSame = (((OOBKVMInterface)obj).getNodeName().equals(this.nodeName) && (((OOBKVMInterface)obj).getInterfaceName().equals(this.interfaceName)));
			}			
		}
    	return isSame;
	}
}
