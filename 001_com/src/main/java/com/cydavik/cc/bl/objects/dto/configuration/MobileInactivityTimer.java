package com.cydavik.cc.bl.objects.dto.configuration;

/**
 * The inactivity timeout for mobile clients in seconds; 0 turns it off.
 */
public class MobileInactivityTimer extends InactivityTimer {

	/**
	 * Adds no fields. The subclass only lets mobile timeouts be told apart from the general one by
	 * type.
	 */
	private static final long serialVersionUID = -926718295576380233L;

	public MobileInactivityTimer() {
	}

	public MobileInactivityTimer(Integer sessionTimeout) {
		super(sessionTimeout);
	}
}
