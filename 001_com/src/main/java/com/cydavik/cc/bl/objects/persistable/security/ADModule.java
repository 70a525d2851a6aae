package com.cydavik.cc.bl.objects.persistable.security;

/**
 * A module that checks users against an Active Directory domain.
 */
public class ADModule extends LdapModule {

	/**
	 * Adds no state; as an LdapModule it is also an AuthorizationModule.
	 */
	private static final long serialVersionUID = -122471324099709887L;
}
