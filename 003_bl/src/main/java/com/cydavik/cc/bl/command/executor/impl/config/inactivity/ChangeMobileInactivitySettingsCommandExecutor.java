/*
 * Writes the timeout as text under its own property key, then sends a
 * MobileInactivityTimeoutChangedEvent and an audit entry with the same value. No transaction wraps
 * these steps.
 */
package com.cydavik.cc.bl.command.executor.impl.config.inactivity;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.ChangeMobileInactivitySettingsCommand;
import com.cydavik.cc.bl.event.objects.inactivity.MobileInactivityTimeoutChangedEvent;
import com.cydavik.cc.bl.objects.dto.configuration.MobileInactivityTimer;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Stores a new inactivity timeout of mobile sessions, announces it with an event and records it in
 * the audit trail, as ChangeInactivitySettingsCommandExecutor does for the other sessions.
 */
public class ChangeMobileInactivitySettingsCommandExecutor extends AbstractCommandExecutor {

	/**
	 * Package-private so that GetMobileInactivitySettingsCommandExecutor reads from the same key.
	 */
	static final String MOBILE_INACTIVITY_SESSION_TIMEOUT = "mobile.inactivity.session.timeout";

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ChangeMobileInactivitySettingsCommand cmd = (ChangeMobileInactivitySettingsCommand) command;
		MobileInactivityTimer timer = cmd.getMobileInactivityTimer();

		// String concatenation stores the number in decimal, so 30 becomes "30", the form the
		// getter parses back with new Integer.
		BeanHelper.getConfigManager().setProperty(MOBILE_INACTIVITY_SESSION_TIMEOUT, "" + timer.getSessionTimeout());

		sendEvent(new MobileInactivityTimeoutChangedEvent(timer.getSessionTimeout()));
		// The event and the audit entry follow the write, so they are reached only when the
		// property was stored without an exception.
		this.auditTrailLogger.info(MessageCode.MOBILE_INACTIVITY_TIMER_UPDATED,
				new Object[] { timer.getSessionTimeout().toString() });
		return new SuccessCommandResult();
	}
}
