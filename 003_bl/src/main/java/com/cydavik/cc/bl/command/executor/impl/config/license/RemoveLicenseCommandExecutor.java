package com.cydavik.cc.bl.command.executor.impl.config.license;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.RemoveLicenseCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.RemoveLicenseCommandResult;
import com.cydavik.standin.LicenseServer;

/**
 * Hands the feature whose licence is to be removed to the licence server and returns its answer.
 */
public class RemoveLicenseCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// The licence server's answer about the removal is returned unchanged; any exception it
		// throws reaches the caller.
		return new RemoveLicenseCommandResult(LicenseServer.removeLicense(((RemoveLicenseCommand) cmd).getFeature()));
	}
}
