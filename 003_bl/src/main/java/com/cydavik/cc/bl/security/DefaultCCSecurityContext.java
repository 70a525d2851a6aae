/*
 * Holds the principal, login ID and login info that make up a CCSecurityContext. Each value is
 * null until set. The setters are package-private, so only classes in this package can fill a
 * context, and callers elsewhere can only read it.
 */
package com.cydavik.cc.bl.security;

import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.user.objects.CCLoginID;
import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import java.security.Principal;

public class DefaultCCSecurityContext implements CCSecurityContext {

	private static final long serialVersionUID = 3257854298317600818L;
	private Principal principal = null;
	private CCLoginID loginID = null;
	private CCLoginInfo loginInfo = null;
	
	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.objects.CCSecurityContext#getLoginID()
	 */
	public CCLoginID getLoginID() {
		return loginID;
	}
	
	void setLoginID(CCLoginID loginID) {
		this.loginID = loginID;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.objects.CCSecurityContext#getLoginInfo()
	 */
	public CCLoginInfo getLoginInfo() {
		return loginInfo;
	}

	void setLoginInfo(CCLoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.session.objects.CCSecurityContext#getPrincipal()
	 */
	public Principal getPrincipal() {
		// Returns null if setPrincipal was never called, like the other two getters.
		return principal;
	}

	void setPrincipal(Principal principal) {
		this.principal = principal;
	}
}
