package com.cydavik.cc.bl.objects.persistable.security;

/**
 * A module that checks users against an LDAP server.
 */
public class LdapModule extends JaasPolicyModule implements AuthorizationModule {

	/**
	 * Adds no state; the interface alone marks it as authorizing.
	 */
	private static final long serialVersionUID = 1149587102466336640L;
}
