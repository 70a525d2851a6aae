/*
 * Plain holder for the SignOnCredentialResults returned by sign-on; the response element
 * serializer fills it through setSignOnReturn.
 */
package com.cydavik.cc.bl.webservice.client.clientbindings.sso_client;

public class SignOnResponseElement {
	protected SignOnCredentialResults signOnReturn;

	public SignOnResponseElement() {
	}

	public SignOnResponseElement(final SignOnCredentialResults signOnReturn) {
		this.signOnReturn = signOnReturn;
	}

	public SignOnCredentialResults getSignOnReturn() {
		return signOnReturn;
	}

	public void setSignOnReturn(final SignOnCredentialResults value) {
		signOnReturn = value;
	}
}
