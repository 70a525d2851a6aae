/*
 * Holds an appliance group name and its full rule string as a mutable pair filled through setters;
 * both fields stay null until set.
 */
package com.cydavik.cc.bl.report.util;

public class ApplianceGroupReportObject {

	private String applianceGroupName;
	private String fullRuleString;
	
	public String getApplianceGroupName() {
		return applianceGroupName;
	}
	public void setApplianceGroupName(String applianceGroupName) {
		this.applianceGroupName = applianceGroupName;
	}
	public String getFullRuleString() {
		return fullRuleString;
	}
	public void setFullRuleString(String fullRuleString) {
		this.fullRuleString = fullRuleString;
	}
}
