/*
 * Serializable data holder for one appliance row of the parallel upgrade report. Every field is
 * set and read through a plain setter and getter, with no checks or derived values.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;
import java.util.Date;

/**
 * A row of the parallel firmware upgrade report: order, appliance, status, times and firmware versions before and after.
 */
public class ParallelUpgradeStatusReportObject extends DTOObject {

	private static final long serialVersionUID = 1031088570343309662L;

	/**
	 * A primitive int, so an order id that was never set reads as 0 rather than null.
	 */
	private int upgradeOrderID;
	private String applianceName;
	private String applianceIP;
	/**
	 * Status is free text; this class fixes no set of allowed values.
	 */
	private String upgradeStatus;
	/**
	 * Start and end are independent Date fields, each null until set. Nothing checks that the end
	 * comes after the start.
	 */
	private Date upgradeStartDate;
	private Date upgradeEndDate;
	/**
	 * Firmware versions before and after the upgrade are kept as plain strings and are never
	 * compared here, so equal values are not treated specially.
	 */
	private String appliancePreviousFirmwareVersion;
	private String appliancePostFirmwareVersion;

	public int getUpgradeOrderID() {
		return this.upgradeOrderID;
	}

	public void setUpgradeOrderID(int upgradeOrderID) {
		this.upgradeOrderID = upgradeOrderID;
	}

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

	public String getUpgradeStatus() {
		return this.upgradeStatus;
	}

	public void setUpgradeStatus(String upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}

	public Date getUpgradeStartDate() {
		return this.upgradeStartDate;
	}

	public void setUpgradeStartDate(Date upgradeStartDate) {
		this.upgradeStartDate = upgradeStartDate;
	}

	public Date getUpgradeEndDate() {
		return this.upgradeEndDate;
	}

	public void setUpgradeEndDate(Date upgradeEndDate) {
		this.upgradeEndDate = upgradeEndDate;
	}

	public String getAppliancePreviousFirmwareVersion() {
		return this.appliancePreviousFirmwareVersion;
	}

	public void setAppliancePreviousFirmwareVersion(String appliancePreviousFirmwareVersion) {
		this.appliancePreviousFirmwareVersion = appliancePreviousFirmwareVersion;
	}

	public String getAppliancePostFirmwareVersion() {
		return this.appliancePostFirmwareVersion;
	}

	public void setAppliancePostFirmwareVersion(String appliancePostFirmwareVersion) {
		this.appliancePostFirmwareVersion = appliancePostFirmwareVersion;
	}
}
