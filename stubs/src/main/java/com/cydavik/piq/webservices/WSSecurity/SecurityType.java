// Stand-in for the Power IQ web-service client (com.cydavik.piq.webservices), which no registry serves: the WS-Security header sent with every call.
package com.cydavik.piq.webservices.WSSecurity;

import java.io.Serializable;

public class SecurityType implements Serializable {
	private static final long serialVersionUID = 1L;

	private UsernameTokenType usernameToken;

	public SecurityType() {
	}

	public SecurityType(UsernameTokenType usernameToken) {
		this.usernameToken = usernameToken;
	}

	public UsernameTokenType getUsernameToken() {
		return usernameToken;
	}

	public void setUsernameToken(UsernameTokenType usernameToken) {
		this.usernameToken = usernameToken;
	}
}
