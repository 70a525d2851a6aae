/*
 * Wraps the principal from a completed authentication in a serializable holder that exposes it
 * only through getPrincipal.
 */
package com.cydavik.cc.bl.security.objects;

import java.io.Serializable;
import java.security.Principal;

public class AuthorizationInfo implements Serializable {

	private Principal principal;

	private static final long serialVersionUID = -3758331377385976953L;

	public AuthorizationInfo(Principal authenticatedPrincipal) {
		principal = authenticatedPrincipal;
	}

	public Principal getPrincipal() {
		return principal;
	}
}
