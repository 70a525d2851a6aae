package com.cydavik.cc.bl.objects.dto.report;

import com.cydavik.cc.bl.objects.dto.DTOObject;

/**
 * Filter of the NOC synchronization report: targets last discovered before this time (ms).
 */
public class NOCSynchronizationFilterObject extends DTOObject {

	private static final long serialVersionUID = 1036962780758957816L;

	/**
	 * Null until set. Like NOCSynchronizationReportObject.lastDiscoveredDate, it is a Long in ms.
	 */
	private Long lastDiscoveredDate;

	public Long getLastDiscoveredDate() {
		return this.lastDiscoveredDate;
	}

	public void setLastDiscoveredDate(Long lastDiscoveredDate) {
		this.lastDiscoveredDate = lastDiscoveredDate;
	}
}
