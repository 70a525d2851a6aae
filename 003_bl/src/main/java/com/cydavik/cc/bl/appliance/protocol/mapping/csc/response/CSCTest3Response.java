/*
 * Serializable CSC response holding one encrypted string; the class only stores it, performing no
 * encryption or decryption itself.
 */
package com.cydavik.cc.bl.appliance.protocol.mapping.csc.response;

public class CSCTest3Response implements CSCProtocolResponse {

	protected String encrypted;
	
	private static final long serialVersionUID = -2547020762778070861L;

	public CSCTest3Response() {
	}

	public String getEncrypted() {
		return encrypted;
	}

	public void setEncrypted(String encrypted) {
		this.encrypted = encrypted;
	}

}
