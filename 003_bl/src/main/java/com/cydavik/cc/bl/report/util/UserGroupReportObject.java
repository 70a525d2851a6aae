/*
 * Plain row bean for the user group report, one per group, read by the report through its getters.
 */
package com.cydavik.cc.bl.report.util;

/**
 * One line of the user group report: the group, its description, and its privileges and
 * policies joined with "; ".
 */
public class UserGroupReportObject {
	private String groupName;
	private String groupDescription;
	/**
	 * Holds the privileges as one text already joined by the code that fills the row; this class
	 * neither joins nor splits it, and the same goes for the policies below.
	 */
	private String privilegesAsString;
	private String policiesAsString;

	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupDescription() {
		return groupDescription;
	}
	public void setGroupDescription(String groupDescription) {
		this.groupDescription = groupDescription;
	}
	public String getPrivilegesAsString() {
		return privilegesAsString;
	}
	public void setPrivilegesAsString(String privilegesAsString) {
		this.privilegesAsString = privilegesAsString;
	}
	public String getPoliciesAsString() {
		return policiesAsString;
	}
	public void setPoliciesAsString(String policiesAsString) {
		this.policiesAsString = policiesAsString;
	}
}
