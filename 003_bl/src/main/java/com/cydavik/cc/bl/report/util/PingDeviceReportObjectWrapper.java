/*
 * Turns one appliance availability report row into a device name, an IP address and a localized
 * status label. The label comes from the message bundle, picked by matching the row's status
 * against the InterfaceStatus constants.
 */
package com.cydavik.cc.bl.report.util;

import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;
import com.cydavik.cc.bl.objects.dto.report.ApplianceAvailabilityReportObject;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class PingDeviceReportObjectWrapper {
	private String name;
	private String ipAddress;
	private String status;

	public PingDeviceReportObjectWrapper(ApplianceAvailabilityReportObject obj) {
		this.name = obj.getDevice();
		this.ipAddress = obj.getIpAddress();
		// Each test calls equals on the constant, so a null status does not throw. A status that
		// matches none of the five constants leaves status null. For example, STATUS_UP selects
		// the "PingDeviceReportObjectWrapper.status.up" message.
		if (InterfaceStatus.STATUS_UNKNOWN.equals(obj.getStatus()))
			this.status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.unknown");
		else if (InterfaceStatus.STATUS_UP.equals(obj.getStatus()))
			this.status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.up");
		else if (InterfaceStatus.STATUS_DOWN.equals(obj.getStatus()))
			this.status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.down");
		else if (InterfaceStatus.STATUS_PAUSED.equals(obj.getStatus()))
			this.status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.paused");
		else if (InterfaceStatus.STATUS_LOCKED.equals(obj.getStatus()))
			this.status = CommandCenterCoreMessages.getString("PingDeviceReportObjectWrapper.status.locked");
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the localized label, or null when the row's status matched no known constant.
	 */
	public String getStatus() {
		return status;
	}
}
