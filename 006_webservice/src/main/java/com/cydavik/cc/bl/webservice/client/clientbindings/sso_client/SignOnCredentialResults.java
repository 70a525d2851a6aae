package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

/**
 * Result of a CC-NOC sign-on: the token that identifies the new session.
 */
public class SignOnCredentialResults {
	private String token;

	/**
	 * The empty constructor lets the object be created first and the token set afterwards.
	 */
	public SignOnCredentialResults() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
