/*
 * Serializable data holder for one report row. Its three fields are filled and read only through
 * plain setters and getters, with no validation.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import com.cydavik.cc.bl.objects.dto.node.InterfaceStatus;

/**
 * A row of the appliance availability report: appliance, address and status.
 */
public class ApplianceAvailabilityReportObject extends DTOObject {

	private static final long serialVersionUID = -883699745234219831L;

	private String device;
	private String ipAddress;
	/**
	 * Uses the same InterfaceStatus type as the node availability rows. It is null until set.
	 */
	private InterfaceStatus status;

	public String getDevice() {
		return this.device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getIpAddress() {
		return this.ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public InterfaceStatus getStatus() {
		return this.status;
	}

	public void setStatus(InterfaceStatus status) {
		this.status = status;
	}
}
