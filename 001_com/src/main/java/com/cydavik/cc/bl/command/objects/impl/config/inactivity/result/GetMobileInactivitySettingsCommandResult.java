/*
 * Returns a MobileInactivityTimer, the mobile counterpart of the InactivityTimer result, from the
 * executing code to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.inactivity.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.MobileInactivityTimer;

public class GetMobileInactivitySettingsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3988845575230094510L;

	/**
	 * Set only by the constructor, and no setter replaces it.
	 */
	private MobileInactivityTimer mobileInactivityTimer;

	public GetMobileInactivitySettingsCommandResult(MobileInactivityTimer mobileInactivityTimer) {
		this.mobileInactivityTimer = mobileInactivityTimer;
	}

	public MobileInactivityTimer getMobileInactivityTimer() {
		return mobileInactivityTimer;
	}
}
