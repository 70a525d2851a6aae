/*
 * Describes a power interface of an imported node by power strip, outlet, managing device and
 * managing port names, added to the common interface fields. It has no address, port or
 * credentials.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "Power" fields.
 */
public class PowerInterface extends InterfaceObject  {

	private static final long serialVersionUID = -8568901348207377895L;
	private String powerStripName;
	private String outletName;
	private String managingDevice;
	private String managingPort;

	public String getPowerStripName() {
		return powerStripName;
	}

	public void setPowerStripName(String powerStripName) {
		this.powerStripName = powerStripName;
	}

	public String getOutletName() {
		return outletName;
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public String getManagingDevice() {
		return managingDevice;
	}

	public void setManagingDevice(String managingDevice) {
		this.managingDevice = managingDevice;
	}

	public String getManagingPort() {
		return managingPort;
	}

	public void setManagingPort(String managingPort) {
		this.managingPort = managingPort;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PowerInterface) {
			// Identity is node name plus interface name only, so two entries on different strips,
			// outlets or managing devices still compare equal when those two names match.
			return (((PowerInterface)obj).getNodeName().equals(this.nodeName) && ((PowerInterface)obj).getInterfaceName().equals(this.interfaceName));
		}
    	return false;
	}
}
