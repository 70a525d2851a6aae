/*
 * Request context for work started by the system rather than a client: it reports localhost as
 * host and server node, the SYSTEM login type, and a remote address that callers can change.
 */
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.user.objects.CCLoginType;

public class SystemCCRequestContext implements CCRequestContext{
	
	private String remoteAddr = "0.0.0.0"; 
	
	private static final long serialVersionUID = 3978145426480443442L;

	public SystemCCRequestContext(){
	}
	
	@Override
	public long getAccessTime() {
		return System.currentTimeMillis();
	}

	@Override
	public String getRemoteHost() {
		return "localhost";
	}

	@Override
	public String getRemoteAddr() {
		return this.remoteAddr;
	}
	
	public void setRemoteAddr(String remoteAddr){
		this.remoteAddr = remoteAddr;
	}

	@Override
	public String getServerNodeName() {
		return "localhost";
	}

	@Override
	public CCLoginType getLoginType() {
		return CCLoginType.SYSTEM;
	}
}
