package com.cydavik.cc.bl.objects.persistable.security;

/**
 * A module that checks users against a RADIUS server.
 */
public class RadiusModule extends JaasPolicyModule implements AuthorizationModule {

	/**
	 * Adds no state; only the AuthorizationModule marker sets it apart.
	 */
	private static final long serialVersionUID = 168009161367800830L;
}
