/*
 * Serializable CSC request holding two strings, a protocol and a session ID, filled through
 * setters after the no-argument constructor; both stay null until set.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.request;

public class CSCStartSessionRequest implements CSCProtocolRequest {

	protected String protocol;
	
	protected String sessionID;
	
	private static final long serialVersionUID = -5121474785665101685L;

	public CSCStartSessionRequest() {
	}

	public String getProtocol() {
		return protocol;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
