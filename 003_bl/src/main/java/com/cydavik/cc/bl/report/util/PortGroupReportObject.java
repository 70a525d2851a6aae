/*
 * Holds a port group name and its full rule string as a mutable pair set through setters; both
 * fields are null until set.
 */
package com.cydavik.cc.bl.report.util;

public class PortGroupReportObject {

	private String portGroupName;
	private String fullRuleString;
	
	public String getFullRuleString() {
		return fullRuleString;
	}
	public void setFullRuleString(String fullRuleString) {
		this.fullRuleString = fullRuleString;
	}
	public String getPortGroupName() {
		return portGroupName;
	}
	public void setPortGroupName(String portGroupName) {
		this.portGroupName = portGroupName;
	}
}
