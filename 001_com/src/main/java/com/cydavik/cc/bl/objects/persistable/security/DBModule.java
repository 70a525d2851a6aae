package com.cydavik.cc.bl.objects.persistable.security;

/**
 * The module that checks users against the local database.
 */
public class DBModule extends JaasPolicyModule {

	/**
	 * Adds no state and is not itself an AuthorizationModule; StopModule is.
	 */
	private static final long serialVersionUID = -706441501815769099L;
}
