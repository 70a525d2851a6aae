/*
 * Adds to InterfaceObject the device and port through which an out-of-band interface is reached.
 * It uses plain get and set pairs and defines no equality of its own.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.nodes;

/**
 * An out-of-band interface of an imported node: the device and port it is reached through.
 */
public class OOBInterface extends InterfaceObject {

	private static final long serialVersionUID = 162989668520998238L;

	protected String deviceName;
	protected String portName;
	/**
	 * Port and slot numbers are kept as strings exactly as given; nothing here parses or
	 * range-checks them.
	 */
	protected String portNumber;
	protected String slotNumber;

	public String getDeviceName() {
		return this.deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPortName() {
		return this.portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getPortNumber() {
		return this.portNumber;
	}

	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}

	public String getSlotNumber() {
		return this.slotNumber;
	}

	public void setSlotNumber(String slotNumber) {
		this.slotNumber = slotNumber;
	}
}
