/*
 * Serializable data holder for one target row of the NOC synchronization report. Every field is
 * set and read through a plain setter and getter, with nothing checked or derived.
 */
package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * A row of the NOC synchronization report: the target, its addresses, when it was last discovered and whether to purge it.
 */
public class NOCSynchronizationReportObject extends DTOObject {

	private static final long serialVersionUID = 449487492695724810L;

	/**
	 * A boxed Integer, so a row may carry no id at all (null).
	 */
	private Integer targetID;
	private String targetName;
	private String targetIP;
	private String targetNocIP;
	/**
	 * Held as a Long, in the same form NOCSynchronizationFilterObject uses for its
	 * lastDiscoveredDate. It is null when unknown.
	 */
	private Long lastDiscoveredDate;
	/**
	 * A primitive boolean, so it defaults to false: a new row is not selected for purge until
	 * setSelectedForPurge(true) is called.
	 */
	private boolean selectedForPurge;

	public Integer getTargetID() {
		return this.targetID;
	}

	public void setTargetID(Integer targetID) {
		this.targetID = targetID;
	}

	public String getTargetName() {
		return this.targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetIP() {
		return this.targetIP;
	}

	public void setTargetIP(String targetIP) {
		this.targetIP = targetIP;
	}

	public String getTargetNocIP() {
		return this.targetNocIP;
	}

	public void setTargetNocIP(String targetNocIP) {
		this.targetNocIP = targetNocIP;
	}

	public Long getLastDiscoveredDate() {
		return this.lastDiscoveredDate;
	}

	public void setLastDiscoveredDate(Long lastDiscoveredDate) {
		this.lastDiscoveredDate = lastDiscoveredDate;
	}

	public boolean isSelectedForPurge() {
		return this.selectedForPurge;
	}

	public void setSelectedForPurge(boolean selectedForPurge) {
		this.selectedForPurge = selectedForPurge;
	}
}
