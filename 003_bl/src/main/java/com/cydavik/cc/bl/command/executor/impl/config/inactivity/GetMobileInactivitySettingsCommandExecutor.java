/*
 * Parses the stored mobile timeout property into an Integer and returns it in a new timer object.
 */
package com.cydavik.cc.bl.command.executor.impl.config.inactivity;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.inactivity.result.GetMobileInactivitySettingsCommandResult;
import com.cydavik.cc.bl.objects.dto.configuration.MobileInactivityTimer;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Reads the stored inactivity timeout of mobile sessions and returns it wrapped in a
 * MobileInactivityTimer.
 */
public class GetMobileInactivitySettingsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// new Integer(String) throws NumberFormatException when the property text is null or not a
		// decimal integer, so the command fails instead of returning a default.
		Integer sessionTimeout = new Integer(BeanHelper.getConfigManager().getProperty(
				ChangeMobileInactivitySettingsCommandExecutor.MOBILE_INACTIVITY_SESSION_TIMEOUT));
		return new GetMobileInactivitySettingsCommandResult(new MobileInactivityTimer(sessionTimeout));
	}
}
