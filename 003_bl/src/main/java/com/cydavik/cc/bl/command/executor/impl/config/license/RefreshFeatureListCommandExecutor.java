/*
 * Triggers LicenseServer.refreshFeatureList and then reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.config.license;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.standin.LicenseServer;

/**
 * Has the licence server refresh its feature list.
 */
public class RefreshFeatureListCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		LicenseServer.refreshFeatureList();
		// The shared success instance is returned rather than a new one, and this line is reached
		// only when the refresh threw nothing.
		return SuccessCommandResult.getSharedInstance();
	}
}
