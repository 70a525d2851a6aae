package com.cydavik.cc.bl.user.objects;

import java.io.Serializable;
import java.util.Locale;

/**
 * Details of one login: when it was registered and last used, where the client is, which server
 * node serves it and the kind of client. Two infos are equal when these details are; the cluster
 * node name, the locale and the kind of client, which are filled in later (a login with a session
 * id sets the client's own kind on its copy), are left out.
 */
public class CCLoginInfo implements Serializable {

	private static final long serialVersionUID = 3618137561738507060L;

	/**
	 * Both times stay 0 until they are set.
	 */
	private long registerTime;
	private long accessTime;
	private String remoteHost;
	private String remoteAddr;
	private String serverNodeName;
	private String clusterNodeName;
	private CCLoginType loginType;
	private Locale locale;

	public CCLoginInfo() {
	}

	public long getRegisterTime() {
		return registerTime;
	}

	public void setRegisterTime(long registerTime) {
		this.registerTime = registerTime;
	}

	public long getAccessTime() {
		return accessTime;
	}

	public void setAccessTime(long accessTime) {
		this.accessTime = accessTime;
	}

	public String getRemoteHost() {
		return remoteHost;
	}

	public void setRemoteHost(String remoteHost) {
		this.remoteHost = remoteHost;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public String getServerNodeName() {
		return serverNodeName;
	}

	public void setServerNodeName(String serverNodeName) {
		this.serverNodeName = serverNodeName;
	}

	public String getClusterNodeName() {
		return clusterNodeName;
	}

	public void setClusterNodeName(String clusterNodeName) {
		this.clusterNodeName = clusterNodeName;
	}

	public CCLoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(CCLoginType loginType) {
		this.loginType = loginType;
	}

	/**
	 * @return the locale of the login, or null when none was given
	 */
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CCLoginInfo)) {
			return false;
		}
		CCLoginInfo other = (CCLoginInfo) obj;
		// The times are compared exactly, so a copy whose access time was updated no longer equals
		// the original.
		return registerTime == other.registerTime
				&& accessTime == other.accessTime
				&& same(remoteHost, other.remoteHost)
				&& same(remoteAddr, other.remoteAddr)
				&& same(serverNodeName, other.serverNodeName);
	}

	/**
	 * remoteHost is compared in equals but left out of the hash; equal infos still hash alike.
	 */
	public int hashCode() {
		// Folds each long into an int like Long.hashCode. Example: register 1, access 2 and null
		// strings give 1, then 31*1+2 = 33, then 1023, then 31713.
		int h = (int) (registerTime ^ (registerTime >>> 32));
		h = 31 * h + (int) (accessTime ^ (accessTime >>> 32));
		h = 31 * h + (remoteAddr == null ? 0 : remoteAddr.hashCode());
		h = 31 * h + (serverNodeName == null ? 0 : serverNodeName.hashCode());
		return h;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Leaves out the cluster node name and the locale.
	 */
	public String toString() {
		return "CCLoginInfo(registerTime=" + registerTime + ", accessTime=" + accessTime
				+ ", remoteAddr=" + remoteAddr + ", remoteHost=" + remoteHost
				+ ", serverNodeName=" + serverNodeName + ", loginType=" + loginType + ")";
	}
}
