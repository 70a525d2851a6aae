/*
 * Mutable holder for where a target port sits: device name, host name, IP, port name and port id,
 * all strings stored and returned exactly as set, with no checks.
 */
package com.cydavik.cc.bl.webservice.service.target.objects;

/**
 * Where a target port lives: the device and port behind it and its host name and address.
 */
public class InterfaceData {
	private String deviceName;
	private String hostname;
	private String ip;
	private String portName;
	/**
	 * Holds the port id; its accessors are getCydavikPortID and setCydavikPortID, not the
	 * getPortID used by the node InterfaceData.
	 */
	private String cydavikPortID;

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

	public String getPortName() {
		return portName;
	}

	public void setPortName(String portName) {
		this.portName = portName;
	}

	public String getCydavikPortID() {
		return cydavikPortID;
	}

	public void setCydavikPortID(String cydavikPortID) {
		this.cydavikPortID = cydavikPortID;
	}
}
