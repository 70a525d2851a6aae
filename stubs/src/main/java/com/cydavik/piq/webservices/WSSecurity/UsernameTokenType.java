// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the user name token of the WS-Security header.
package com.cydavik.piq.webservices.WSSecurity;

import java.io.Serializable;

public class UsernameTokenType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String password;

	public UsernameTokenType() {
	}

	public UsernameTokenType(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
