/*
 * Serializable CSC response holding a single clear-text string, null until setClearText is called;
 * the class applies no processing to it.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

public class CSCTest1Response implements CSCProtocolResponse {
	protected String clearText;

	private static final long serialVersionUID = 8827234605269202454L;

	public CSCTest1Response() {
	}

	public String getClearText() {
		return clearText;
	}

	public void setClearText(String clearText) {
		this.clearText = clearText;
	}

}
