package com.cydavik.cc.bl.objects.persistable.security;

/**
 * The local database module as shown in the module list (always present, last in order).
 */
public class StopModule extends DBModule implements AuthorizationModule {

	/**
	 * Also a DBModule, so instanceof DBModule checks match it too.
	 */
	private static final long serialVersionUID = -837249032079797655L;
}
