/*
 * Writes both length limits as decimal text into the configuration inside one user transaction, so
 * either both values are stored or neither is. On any exception the transaction rolls back and the
 * exception is rethrown to the caller.
 */
package com.cydavik.cc.bl.command.executor.impl.config;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.SetNonStrongPasswordSettingsCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.user.password.PlainPasswordSettings;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CCConstants;

/**
 * Stores the shortest and longest password allowed while strong passwords are off.
 */
public class SetNonStrongPasswordSettingsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		SetNonStrongPasswordSettingsCommand cmd = (SetNonStrongPasswordSettingsCommand) command;
		// The cast expects the command to carry plain settings; any other type throws
		// ClassCastException before the transaction starts.
		PlainPasswordSettings newSettings = (PlainPasswordSettings) cmd.getNewSettings();
		ConfigManager configManager = BeanHelper.getConfigManager();

		try {
			ctx.getEJBSessionContext().getUserTransaction().begin();
			// A null limit throws NullPointerException here, which the catch turns into a
			// rollback.
			configManager.setProperty(CCConstants.NON_STRONG_PASSWORD_MIN_LENGTH, newSettings.getMinLength().toString());
			configManager.setProperty(CCConstants.NON_STRONG_PASSWORD_MAX_LENGTH, newSettings.getMaxLength().toString());
			ctx.getEJBSessionContext().getUserTransaction().commit();
		} catch (Exception e) {
			ctx.getEJBSessionContext().getUserTransaction().rollback();
			throw e;
		}
		return new SuccessCommandResult();
	}
}
