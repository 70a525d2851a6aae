/*
 * Holds an opened RDM session's id, address, port and key, filled through setters. setSessionKey
 * also stores the key's Base64 text, so callers can read either form.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.rdm.response;

import com.cydavik.cc.bl.util.Base64;

public class RDMSessionOpenResponse extends RDMAbstractProtocolResponse {
	private String sessionID;
	private String ipAddress;
	private Integer ipPort;
	private byte[] sessionKey;
	private String sessionKeyEncoded;
	
	private static final long serialVersionUID = 3138963635706123974L;
	
	
	public String getSessionID() {
		return sessionID;
	}

	public byte[] getSessionKey() {
		return sessionKey;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
		
	}

	public void setSessionKey(byte[] sessionKey) {
		// Keeps the caller's array itself, not a copy. The encoded text is recomputed on every
		// call, so both forms match.
		this.sessionKey = sessionKey;
		sessionKeyEncoded = new String(Base64.encode(sessionKey));
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public Integer getIpPort() {
		return ipPort;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setIpPort(Integer ipPort) {
		this.ipPort = ipPort;
	}

    public String getSessionKeyEncoded() {
        return sessionKeyEncoded;
    }
}
