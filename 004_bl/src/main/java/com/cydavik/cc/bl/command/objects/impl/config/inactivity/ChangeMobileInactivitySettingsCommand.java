/*
 * Carries new mobile inactivity settings as a MobileInactivityTimer, a different type from the
 * InactivityTimer used by ChangeInactivitySettingsCommand; the object is held by reference, not
 * copied, and has no setter.
 */
package com.cydavik.cc.bl.command.objects.impl.config.inactivity;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.configuration.MobileInactivityTimer;

public class ChangeMobileInactivitySettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 3832249038085904386L;

	private MobileInactivityTimer mobileInactivityTimer;

	public ChangeMobileInactivitySettingsCommand(MobileInactivityTimer mobileInactivityTimer) {
		this.mobileInactivityTimer = mobileInactivityTimer;
	}

	public MobileInactivityTimer getMobileInactivityTimer() {
		return mobileInactivityTimer;
	}
}
