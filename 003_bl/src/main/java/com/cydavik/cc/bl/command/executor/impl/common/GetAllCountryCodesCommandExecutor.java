/*
 * Answers a request for the country codes known to the configuration. It fetches them from the
 * ConfigManager and returns them in a GetAllCountryCodesCommandResult, and it never reads the
 * incoming command.
 */
package com.cydavik.cc.bl.command.executor.impl.common;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.GetAllCountryCodesCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllCountryCodesCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ConfigManager configManager = BeanHelper.getConfigManager();
		// The raw Collection goes into the result as returned, with no filtering or copying in
		// this method.
		Collection countryCodes = configManager.getAllCountryCodes();
		return new GetAllCountryCodesCommandResult(countryCodes);
	}

}
