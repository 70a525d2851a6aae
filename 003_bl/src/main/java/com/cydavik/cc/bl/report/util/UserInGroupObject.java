/*
 * Pairs a group name with a user name; both are fixed at construction.
 */
package com.cydavik.cc.bl.report.util;

public class UserInGroupObject {

	private String group;
	private String user;
	
	public UserInGroupObject(String group, String user) {
		this.group = group;
		this.user = user;
	}

	public String getGroup() {
		return group;
	}
	public String getUser() {
		return user;
	}
}
