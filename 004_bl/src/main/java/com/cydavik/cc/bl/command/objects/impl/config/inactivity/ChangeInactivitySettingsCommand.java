/*
 * Wraps the InactivityTimer settings to apply; the object is held by reference and returned
 * unchanged, so a caller editing it after construction also changes what the command carries.
 */
package com.cydavik.cc.bl.command.objects.impl.config.inactivity;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.dto.configuration.InactivityTimer;

public class ChangeInactivitySettingsCommand extends AbstractCommand {

	private static final long serialVersionUID = 2788963213049805684L;

	private InactivityTimer inactivityTimer;

	public ChangeInactivitySettingsCommand(InactivityTimer inactivityTimer) {
		this.inactivityTimer = inactivityTimer;
	}

	public InactivityTimer getInactivityTimer() {
		return inactivityTimer;
	}
}
