package com.cydavik.cc.bl.security.callback;

import java.io.Serializable;
import java.security.Principal;

import javax.security.auth.callback.Callback;

/**
 * This callback transfers the principal and its credential to the login modules.
 *
 */
public class SecurityAssociationCallback implements Callback, Serializable {

	/**
	 * Serialized with the callback, unlike the credential.
	 */
	private Principal principal;

	/**
	 * Not serialized, as it may hold a password.
	 */
	private transient Object credential;

	private static final long serialVersionUID = 3362137306452398851L;

	public Principal getPrincipal() {
		return principal;
	}

	public void setPrincipal(Principal principal) {
		this.principal = principal;
	}

	public Object getCredential() {
		return credential;
	}

	public void setCredential(Object credential) {
		this.credential = credential;
	}

	/**
	 * Lets a login module drop the credential once it is done with it. The principal is kept.
	 */
	public void clearCredential() {
		this.credential = null;
	}
}
