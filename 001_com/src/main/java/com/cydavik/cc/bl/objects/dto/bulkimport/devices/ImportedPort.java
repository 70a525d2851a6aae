/*
 * Describes one port of a named device as read from an import row. Identity rests on device name,
 * port type and port number, while port name and node name are carried data. Unlike ImportedBlade,
 * it has no blade number and includes the port type in its key. The two classes are unrelated, so
 * their objects never compare equal.
 */
package com.cydavik.cc.bl.objects.dto.bulkimport.devices;

import com.cydavik.cc.bl.objects.dto.bulkimport.BulkImportObject;

/**
 * An imported port of a device: type, number, name and the node on it.
 */
public class ImportedPort extends BulkImportObject {

	private static final long serialVersionUID = 779707875988924014L;

	private String deviceName;
	private String portType;
	private Integer portNumber;
	private String portName;
	private String nodeName;

	public String getDeviceName() {
		return this.deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPortType() {
		return this.portType;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}

	public Integer getPortNumber() {
		return this.portNumber;
	}

	public void setPortNumber(Integer portNumber) {
		this.portNumber = portNumber;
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
		if (!(obj instanceof ImportedPort)) {
			return false;
		}
		ImportedPort other = (ImportedPort) obj;
		// Two ports with the same device and number but different port type strings are distinct
		// records.
		return (this.deviceName == null ? other.deviceName == null : this.deviceName.equals(other.deviceName))
				&& (this.portType == null ? other.portType == null : this.portType.equals(other.portType))
				&& (this.portNumber == null ? other.portNumber == null : this.portNumber.equals(other.portNumber));
	}

	@Override
	public int hashCode() {
		// The port number is hashed through Integer.hashCode, which is its int value, so port
		// number 4 adds 4 at the last step.
		int result = 17;
		result = 31 * result + (this.deviceName == null ? 0 : this.deviceName.hashCode());
		result = 31 * result + (this.portType == null ? 0 : this.portType.hashCode());
		result = 31 * result + (this.portNumber == null ? 0 : this.portNumber.hashCode());
		return result;
	}
}
