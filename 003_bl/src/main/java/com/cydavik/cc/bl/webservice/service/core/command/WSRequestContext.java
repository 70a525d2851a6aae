package com.cydavik.cc.bl.webservice.service.core.command;

import com.cydavik.cc.bl.session.objects.CCRequestContext;
import com.cydavik.cc.bl.user.objects.CCLoginType;

/**
 * A class to implement the CCRequestContext 
 * 
 */
public class WSRequestContext implements CCRequestContext {

	/**
	 * This class is serialized through CCRequestContext; keep this ID unchanged so stored or sent
	 * forms still deserialize.
	 */
	private static final long serialVersionUID = -4593381402577413786L;
	
	private long accessTime;
	private String remoteHost;
	private String remoteAddr;
	private String serverNodeName;
	private CCLoginType loginType;
	/**
	 * Not part of the CCRequestContext getters listed above; it defaults to false until set.
	 */
	private boolean activeAppletConnection;
	
	/*
	 * @see com.cydavik.cc.bl.session.objects.CCRequestContext#getAccessTime()
	 */
	public long getAccessTime() {
		return accessTime;
	}

	/*
	 * @see com.cydavik.cc.bl.session.objects.CCRequestContext#getRemoteHost()
	 */
	public String getRemoteHost() {
		return remoteHost;
	}

	/*
	 * @see com.cydavik.cc.bl.session.objects.CCRequestContext#getRemoteAddr()
	 */
	public String getRemoteAddr() {
		return remoteAddr;
	}

	/*
	 * @see com.cydavik.cc.bl.session.objects.CCRequestContext#getServerNodeName()
	 */
	public String getServerNodeName() {
		return serverNodeName;
	}

	/*
	 * @see com.cydavik.cc.bl.session.objects.CCRequestContext#getLoginType()
	 */
	public CCLoginType getLoginType() {
		return loginType;
	}

	/**
	 * Set the accessTime 
	 * 
	 * @param accessTime
	 */
	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}
	
	/**
	 * Set the loginType 
	 * @param loginType
	 */
	public void setLoginType(CCLoginType loginType) {
		this.loginType = loginType;
	}
	
	/**
	 * Set the remoteAddr
	 * @param remoteAddr
	 */
	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}
	
	/**
	 * Set the remoteHost
	 * @param remoteHost
	 */
	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}
	
	/**
	 * Set the serverNodeName
	 * @param serverNodeName
	 */
	public void setServerNodeName(String serverNodeName) {
		this.serverNodeName = serverNodeName;
	}
	
	/**
	 * Get whether an applet connection is active
	 * 
	 * @return boolean 
	 */
	public boolean isActiveAppletConnection() {
		return activeAppletConnection;
	}
	
	/**
	 * Set whether an applet connection is active
	 */
	public void setActiveAppletConnection(boolean activeAppletConnection) {
		this.activeAppletConnection = activeAppletConnection;
	}
}
