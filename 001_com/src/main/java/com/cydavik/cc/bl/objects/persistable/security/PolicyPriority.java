package com.cydavik.cc.bl.objects.persistable.security;

/**
 * Access levels of a policy as stored with it; VIEW and CONTROL are bits that can be combined in a query mask.
 */
public final class PolicyPriority {

	/**
	 * Boxed constants: compare with equals. Example mask: VIEW | CONTROL = 6.
	 */
	public static final Integer DENY = Integer.valueOf(1);
	public static final Integer VIEW = Integer.valueOf(2);
	public static final Integer CONTROL = Integer.valueOf(4);

	private PolicyPriority() {
	}
}
