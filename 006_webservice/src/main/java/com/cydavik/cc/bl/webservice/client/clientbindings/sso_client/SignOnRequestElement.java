/*
 * Bean that carries the credentials for a sign-on request. The no-argument constructor leaves them
 * null until the setter fills them.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

import com.cydavik.cc.bl.webservice.common.noc.Credentials;

/**
 * Request of the CC-NOC signOn operation, wrapping the credentials.
 */
public class SignOnRequestElement {
	private Credentials credentials;

	public SignOnRequestElement() {
	}

	public SignOnRequestElement(Credentials credentials) {
		this.credentials = credentials;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}
}
