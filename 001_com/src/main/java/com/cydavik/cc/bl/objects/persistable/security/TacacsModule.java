package com.cydavik.cc.bl.objects.persistable.security;

/**
 * A module that checks users against a TACACS+ server.
 */
public class TacacsModule extends JaasPolicyModule implements AuthorizationModule {

	/**
	 * No fields of its own; the marker interface is its only addition.
	 */
	private static final long serialVersionUID = -1078098995919181925L;
}
