/*
 * Holds baud rate, parity and flow control as plain strings for an out-of-band serial interface,
 * alongside the fields inherited from OOBInterface. Equality is keyed on node name plus either
 * device name or interface name.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * This file is used to bulk import node data from the Bulk
 * Import Wizard.  It represents the "OutBand Serial" fields.
 */
public class OOBSerialInterface extends OOBInterface {

	private static final long serialVersionUID = -8568901348207377895L;
	private String baudRate;
	private String parity;
	private String flowControl;

	public String getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(String baudRate) {
		this.baudRate = baudRate;
	}

	public String getParity() {
		return parity;
	}

	public void setParity(String parity) {
		this.parity = parity;
	}

	public String getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(String flowControl) {
		this.flowControl = flowControl;
	}

	@Override
	public boolean equals(Object obj) {
		boolean isSame = false;

		if (obj instanceof OOBSerialInterface) {
			// A non-empty device name on the other entry takes precedence: only node and device
			// names are then compared, and interface names are ignored.
			if ((((OOBSerialInterface) obj).getDeviceName() != null)
					&& (((OOBSerialInterface) obj).getDeviceName().length() > 0)) {
				isSame = (((OOBSerialInterface) obj).getNodeName().equals(this.nodeName) && (((OOBSerialInterface) obj).getDeviceName().equals(this.deviceName)));
			} else if ((((OOBSerialInterface) obj).getInterfaceName() != null)
					&& (((OOBSerialInterface) obj).getInterfaceName().length() > 0)) {
				// Reached only when the other entry's device name is null or empty, so two entries
				// on node "n1" with interface "ttyS0" and no device name compare equal.
				isSame = (((OOBSerialInterface) obj).getNodeName().equals(this.nodeName) && (((OOBSerialInterface) obj).getInterfaceName().equals(this.interfaceName)));
			}
		}
		// With neither name set on the other entry, the result stays false, even when an entry is
		// compared with itself.
		return isSame;
	}
}
