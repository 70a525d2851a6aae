/*
 * Serializable data holder for one row of the restart report. Each field is set and read through a
 * plain setter and getter, with no checks or conversions.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Date;

/**
 * A row of the device restart report: appliance, address, restart status and its start and end.
 */
public class DevicesRestartStatusReportObject extends DTOObject {

	private static final long serialVersionUID = -1052766765926830067L;

	private String applianceName;
	private String applianceIP;
	/**
	 * Status is free text rather than a fixed set of values, so any string the caller supplies is
	 * kept as is.
	 */
	private String restartStatus;
	/**
	 * Start and end are separate Date fields, and either may be null. The class does not check
	 * that the end comes after the start.
	 */
	private Date restartStartDate;
	private Date restartEndDate;

	public String getApplianceName() {
		return this.applianceName;
	}

	public void setApplianceName(String applianceName) {
		this.applianceName = applianceName;
	}

	public String getApplianceIP() {
		return this.applianceIP;
	}

	public void setApplianceIP(String applianceIP) {
		this.applianceIP = applianceIP;
	}

	public String getRestartStatus() {
		return this.restartStatus;
	}

	public void setRestartStatus(String restartStatus) {
		this.restartStatus = restartStatus;
	}

	public Date getRestartStartDate() {
		return this.restartStartDate;
	}

	public void setRestartStartDate(Date restartStartDate) {
		this.restartStartDate = restartStartDate;
	}

	public Date getRestartEndDate() {
		return this.restartEndDate;
	}

	public void setRestartEndDate(Date restartEndDate) {
		this.restartEndDate = restartEndDate;
	}
}
