package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Dell Drac KVM" fields.
 */
public class DracKVMInterface extends NetworkInterface  {

	private static final long serialVersionUID = -8568901348207377895L;

	/**
	 * Equal only to another DracKVMInterface with the same node name and interface name.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DracKVMInterface) {
			// When the other object carries an IP address it must match too; otherwise only node
			// and interface names decide equality.
			if (((DracKVMInterface)obj).getIpAddress() != null) {
				return (((DracKVMInterface)obj).getNodeName().equals(this.nodeName) && ((DracKVMInterface)obj).getInterfaceName().equals(this.interfaceName) && ((DracKVMInterface)obj).getIpAddress().equals(this.getIpAddress()));
			} else {
				return (((DracKVMInterface)obj).getNodeName().equals(this.nodeName) && ((DracKVMInterface)obj).getInterfaceName().equals(this.interfaceName));
			}
		}
    	return false;
	}
}
