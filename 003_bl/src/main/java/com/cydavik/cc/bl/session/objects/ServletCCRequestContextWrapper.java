/*
 * Takes a snapshot of another request context when it is built: the access time, remote host and
 * address, server node name and login type. Later reads return these stored values even if the
 * original changes. Only the login type can be changed afterwards, and its setter updates this
 * wrapper alone.
 */
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.user.objects.CCLoginType;

/**
 * Request context holding a copy of the values of another request context
 * 
 *
 */
public class ServletCCRequestContextWrapper implements CCRequestContext {
	private static final long serialVersionUID = 30287437035810797L;
	
 	private long 			accessTime;
	private String			remoteHost;
	private String			remoteAddr;
	private String			serverNodeName;
	private CCLoginType		loginType;
	
	/**
	 * The original must not be null, and each of its getters is called exactly once here.
	 */
	public ServletCCRequestContextWrapper(CCRequestContext original) {
		this.accessTime = original.getAccessTime();
		this.remoteHost = original.getRemoteHost();
		this.remoteAddr = original.getRemoteAddr();
		this.serverNodeName = original.getServerNodeName();
		this.loginType = original.getLoginType();
	}

	public long getAccessTime() {
		return accessTime;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public String getServerNodeName() {
		return serverNodeName;
	}

	public CCLoginType getLoginType() {
		return loginType;
	}
	
	public void setLoginType(CCLoginType loginType) {
		this.loginType = loginType;
	}
}
