/*
 * Security context for a given super-user name: each call builds a new principal and a new
 * anonymous CCLoginID from that name, and no login info is given, so associating it leaves the
 * session locale unchanged.
 */
package com.cydavik.cc.bl.session.objects;

import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.security.Principal;

public class SystemCCSecurityContext implements CCSecurityContext{
		
	private static final long serialVersionUID = 3258415036312859188L;
	private String superUser = null;
	
	public SystemCCSecurityContext(String superUser){
		this.superUser = superUser;
	}
	
	@Override
	public Principal getPrincipal() {
		return new CCPrincipal(this.superUser, superUser);		
	}

	@Override
	public CCLoginID getLoginID() {
		return new CCLoginID(this.superUser){};
	}

	@Override
	public CCLoginInfo getLoginInfo() {
		return null;
	}
}
