/*
 * Serializable CSC request pairing a clear-text string with an encrypted string; the class
 * performs no encryption or check between them, and both start null.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.request;

public class CSCTest2Request implements CSCProtocolRequest {

	private static final long serialVersionUID = 2762325333482965L;
	protected String clearText;
	protected String encrypted;
	
	public CSCTest2Request() {
	}

	public String getClearText() {
		return clearText;
	}

	public String getEncrypted() {
		return encrypted;
	}

	public void setClearText(String clearText) {
		this.clearText = clearText;
	}

	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}

}
