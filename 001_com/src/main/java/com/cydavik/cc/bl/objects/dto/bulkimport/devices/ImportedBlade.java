/*
 * Describes one port on a blade of a named device, as parsed from an import row. Record identity
 * is the device name, port number and blade number. Port name and node name are carried along but
 * do not affect equality, so a second row for the same slot with a new node name matches the
 * first. ImportedDsamPort and ImportedKVMSwitchPort inherit this equality unchanged.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.devices;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported blade port of a device: port and blade numbers, port name and the node on it.
 */
public class ImportedBlade extends BulkImportObject {

	private static final long serialVersionUID = 569013424748845602L;

	private String deviceName;
	private Integer portNumber;
	private Integer bladeNumber;
	private String portName;
	private String nodeName;

	public String getDeviceName() {
		return this.deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public Integer getPortNumber() {
		return this.portNumber;
	}

	public void setPortNumber(Integer portNumber) {
		this.portNumber = portNumber;
	}

	public Integer getBladeNumber() {
		return this.bladeNumber;
	}

	public void setBladeNumber(Integer bladeNumber) {
		this.bladeNumber = bladeNumber;
	}

	public String getPortName() {
		return this.portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getNodeName() {
		return this.nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ImportedBlade)) {
			return false;
		}
		ImportedBlade other = (ImportedBlade) obj;
		// The instanceof test accepts subclasses. A DSAM port and a KVM switch port with the same
		// three keys are therefore equal to each other and to a plain blade.
		return (this.deviceName == null ? other.deviceName == null : this.deviceName.equals(other.deviceName))
				&& (this.portNumber == null ? other.portNumber == null : this.portNumber.equals(other.portNumber))
				&& (this.bladeNumber == null ? other.bladeNumber == null : this.bladeNumber.equals(other.bladeNumber));
	}

	@Override
	public int hashCode() {
		// Example: a null device name, port 1 and blade 2 give 527, then 16338, then 506480.
		int result = 17;
		result = 31 * result + (this.deviceName == null ? 0 : this.deviceName.hashCode());
		result = 31 * result + (this.portNumber == null ? 0 : this.portNumber.hashCode());
		result = 31 * result + (this.bladeNumber == null ? 0 : this.bladeNumber.hashCode());
		return result;
	}
}
