/*
 * Returns an InactivityTimer from the executing code to the caller.
 */
package com.cydavik.cc.bl.command.objects.impl.config.inactivity.result;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.InactivityTimer;

public class GetInactivitySettingsCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 3396932711294357542L;

	/**
	 * Set only by the constructor and never replaced; a null argument is stored as null.
	 */
	private InactivityTimer inactivityTimer;

	public GetInactivitySettingsCommandResult(InactivityTimer inactivityTimer) {
		this.inactivityTimer = inactivityTimer;
	}

	public InactivityTimer getInactivityTimer() {
		return inactivityTimer;
	}
}
