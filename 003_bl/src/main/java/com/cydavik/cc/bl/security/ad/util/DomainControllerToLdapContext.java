/*
 * Pairs an ADDomainController with an open LdapContext, so a caller such as
 * DBHelperTestingFromProperties can take the context from the result of
 * DomainControllersLoadBalancer.connectToDomainController.
 */
package com.cydavik.cc.bl.security.ad.util;

import com.cydavik.cc.bl.objects.persistable.security.ADDomainController;

import javax.naming.ldap.LdapContext;

public class DomainControllerToLdapContext {
	private ADDomainController dc;
	private LdapContext ctx;

	public DomainControllerToLdapContext(ADDomainController dc, LdapContext ctx) {
		this.dc = dc;
		this.ctx = ctx;
	}
	
	public LdapContext getCtx() {
		return ctx;
	}

	public void setCtx(LdapContext ctx) {
		this.ctx = ctx;
	}

	public ADDomainController getDc() {
		return dc;
	}

	public void setDc(ADDomainController dc) {
		this.dc = dc;
	}
}
