/*
 * Plain mutable holder for where a node interface sits: device name, port id and port name, host
 * name and IP address, all kept as strings. Each value starts null and is stored and returned
 * exactly as given, with no parsing or checks.
 */
package com.cydavik.cc.bl.webservice.service.node.objects;

/**
 * Where a node interface lives: the device and port behind it and its host name and address.
 */
public class InterfaceData {
	private String deviceName;
	private String hostname;
	/**
	 * Kept as a plain string; nothing here validates the address format.
	 */
	private String ip;
	private String portID;
	private String portName;

	public InterfaceData() {
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPortID() {
		return portID;
	}

	public void setPortID(String portID) {
		this.portID = portID;
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}
}
