/*
 * Serializable CSC response carrying two strings, a last serial number and a device ID, filled
 * through setters; neither value is checked, so either may be null or empty.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

public class CSCHeartbeatResponse implements CSCProtocolResponse {

	private static final long serialVersionUID = 3978990955250661684L;
	protected String lastSerialNumber;

	protected String deviceID;

	public CSCHeartbeatResponse() {
	}

	public String getLastSerialNumber() {
		return lastSerialNumber;
	}

	public void setLastSerialNumber(String lastSerialNumber) {
		this.lastSerialNumber = lastSerialNumber;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

}
