/*
 * Reads the HTTP port property from the configuration manager and returns it unchanged as text,
 * with no parsing or default applied here.
 */
package com.cydavik.cc.bl.command.executor.impl.config.http;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.http.result.GetHttpPortConfigurationCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CCConstants;

/**
 * Returns the configured HTTP port of the web server.
 */
public class GetHttpPortConfigurationCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		// The key is the same one UpdateHttpPortConfigurationCommandExecutor writes.
		return new GetHttpPortConfigurationCommandResult(
				BeanHelper.getConfigManager().getProperty(CCConstants.CC_CONFIG_KEY_HTTP_PORT));
	}
}
