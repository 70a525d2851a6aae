package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.io.Serializable;
import java.security.Principal;

/**
 * Who is logged in a session: the principal, the login ID and the details of the login.
 */
public interface CCSecurityContext extends Serializable {

	public Principal getPrincipal();

	public CCLoginID getLoginID();

	/**
	 * Equality of the returned CCLoginInfo leaves out cluster node, locale and login type.
	 */
	public CCLoginInfo getLoginInfo();
}
