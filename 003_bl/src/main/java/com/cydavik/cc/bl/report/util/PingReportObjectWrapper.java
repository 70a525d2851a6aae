/*
 * Turns a PingReportObject into display strings. The name and IP address are copied as they are,
 * and the numeric status is replaced by a localized message from CommandCenterCoreMessages.
 */
package com.cydavik.cc.bl.report.util;

import com.cydavik.cc.bl.objects.dto.report.PingReportObject;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class PingReportObjectWrapper {
	
	private String name;
	private String ipAddress;
	private String status;
	
	public PingReportObjectWrapper(PingReportObject pingReportObject) {
		this.name = pingReportObject.getName();
		this.ipAddress = pingReportObject.getIpAddress();
		// Status 0 gives the accessible message, 1 the unaccessible one and 2 the unknown one; any
		// other code leaves status null.
		if (pingReportObject.getStatus() == 0) {
			this.status = CommandCenterCoreMessages.getString("PingReportObjectWrapper.status.accessible");
		} else if (pingReportObject.getStatus() == 1) {
			this.status = CommandCenterCoreMessages.getString("PingReportObjectWrapper.status.unaccessible");
		} else if (pingReportObject.getStatus() == 2) {
			this.status = CommandCenterCoreMessages.getString("PingReportObjectWrapper.status.unknown");
		}
	}

	public String getIpAddress() {
		return ipAddress;
	}
	public String getName() {
		return name;
	}
	public String getStatus() {
		return status;
	}
}
