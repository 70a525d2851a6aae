/*
 * Turns one logged-in user's login ID and login details into a flat object for the active users
 * report. The constructor reads every value once, and the getters only hand those stored values
 * back.
 */
package com.cydavik.cc.bl.report.util;

import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.util.Date;

public class ActiveUsersReportObject {
	private String username;
	private Date accessTime;
	private Date registerTime;
	private String remoteAddress;
	private String remoteHost;
	private String serverNode;
	private String clusterNode;
	private String loginType;

	/**
	 * Any later change to loginID or loginInfo is not seen here. A null argument, or a null login
	 * type, throws NullPointerException.
	 */
	public ActiveUsersReportObject(CCLoginID loginID, CCLoginInfo loginInfo) {
		this.username = loginID.getUsername();
		this.accessTime = new Date(loginInfo.getAccessTime());
		this.registerTime = new Date(loginInfo.getRegisterTime());
		this.remoteAddress = loginInfo.getRemoteAddr();
		this.remoteHost = loginInfo.getRemoteHost();
		this.serverNode = loginInfo.getServerNodeName();
		this.clusterNode = loginInfo.getClusterNodeName();
		this.loginType = loginInfo.getLoginType().getName();
	}

	/**
	 * Returns the Date held in the field itself, so a caller that changes it also changes this
	 * object.
	 */
	public Date getAccessTime() {
		return accessTime;
	}

	public String getClusterNode() {
		return clusterNode;
	}

	public Date getRegisterTime() {
		return registerTime;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getServerNode() {
		return serverNode;
	}

	public String getUsername() {
		return username;
	}

	public String getLoginType() {
		return loginType;
	}

}
