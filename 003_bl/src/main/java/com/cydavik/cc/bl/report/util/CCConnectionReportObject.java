/*
 * Copies selected fields of a CCConnection into a report row: user name, appliance name, port
 * name, two start times, caller IP address and a connection-type label. Every value is fixed in
 * the constructor, and only getters follow.
 */
package com.cydavik.cc.bl.report.util;

import com.cydavik.cc.bl.connection.objects.CCConnection;

import java.util.Date;

public class CCConnectionReportObject {

	private String username;
	private String deviceName;
	private String portName;
	private Date allowedStartTime;
	private Date openedStartTime;
	private String userIPAddress;
	private String connectionType;
	
	
	/**
	 * Throws NullPointerException if the connection, its login ID or its appliance is null.
	 */
	public CCConnectionReportObject(CCConnection ccConnection) {
		this.username = ccConnection.getLoginID().getUsername();
		this.deviceName = ccConnection.getAppliance().getName();
		// When the connection has no port object, the Cydavik port ID string is used as the port
		// name instead.
		this.portName = ccConnection.getPort() != null ? ccConnection.getPort().getPortName() : ccConnection.getCydavikPortID();
		// new Date(long) reads the value as milliseconds since the epoch.
		this.allowedStartTime = new Date(ccConnection.getAllowedStartTime());
		this.openedStartTime = new Date(ccConnection.getOpenedStartTime());
		this.userIPAddress = ccConnection.getCallerIPAddress();
		// Turns the in-band flag into one of two fixed label strings.
		this.connectionType = ccConnection.getIsInBand() ? "in_band_connection" : "out_of_band_connection";
	}

	public Date getAllowedStartTime() {
		return allowedStartTime;
	}

	public String getConnectionType() {
		return connectionType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public Date getOpenedStartTime() {
		return openedStartTime;
	}

	public String getPortName() {
		return portName;
	}

	public String getUserIPAddress() {
		return userIPAddress;
	}

	public String getUsername() {
		return username;
	}
}
