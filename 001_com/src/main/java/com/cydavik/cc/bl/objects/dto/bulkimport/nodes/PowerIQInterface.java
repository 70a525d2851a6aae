package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Power IQ" fields.
 */
public class PowerIQInterface extends InterfaceObject  {

	private static final long serialVersionUID = 5582698922533446064L;
	/**
	 * Part of equality, so it must be set before instances are compared.
	 */
	private String managingDevice;
	private String externalKey;

	public String getManagingDevice() {
		return managingDevice;
	}

	public void setManagingDevice(String managingDevice) {
		this.managingDevice = managingDevice;
	}
	
	public String getExternalKey() {
		return externalKey;
	}

	public void setExternalKey(String key) {
		this.externalKey = key;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PowerIQInterface) {
			// Node name, interface name and managing device must all match; none of the three is
			// optional here.
			return (((PowerIQInterface)obj).getNodeName().equals(this.nodeName) && ((PowerIQInterface)obj).getInterfaceName().equals(this.interfaceName) && ((PowerIQInterface)obj).getManagingDevice().equals(this.managingDevice));
		}
    	return false;
	}
}
