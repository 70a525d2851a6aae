package com.cydavik.cc.bl.appliance.protocol.mapping.csc.request;

/**
 * Authentication request: the user name and password to log in to the device with.
 */
public class CSCAuthRequest implements CSCProtocolRequest {

	protected String userName;

	protected String password;

	private static final long serialVersionUID = 2749371660829147405L;

	/**
	 * The no-argument constructor leaves both fields null until the setters fill them.
	 */
	public CSCAuthRequest() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
