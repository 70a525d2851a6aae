/*
 * Principal whose getName returns the username, with an optional authorization name carried
 * alongside and returned separately.
 */
package com.cydavik.cc.bl.security.objects;

import java.io.Serializable;
import java.security.Principal;

public class CCPrincipal implements Principal, Serializable {

	protected String username;

	protected String authorizationName;

	private static final long serialVersionUID = 4926567321617262573L;

	public CCPrincipal(String _username) {
		username = _username;
	}

	public CCPrincipal(String _username, String _authorizationName) {
		username = _username;
		authorizationName = _authorizationName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * 
	 * @see java.security.Principal#getName()
	 */
	@Override
	public String getName() {
		return username;
	}

	/**
	 * Null when the one-argument constructor was used, because that constructor leaves the field
	 * unset.
	 */
	public String getAuthorizationName() {
		return authorizationName;
	}
}
