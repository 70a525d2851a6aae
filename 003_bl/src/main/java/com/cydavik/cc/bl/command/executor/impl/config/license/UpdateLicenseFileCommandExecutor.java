/*
 * Forwards the command's file to LicenseServer.updateLicenseFile and returns the shared success
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.config.license;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.UpdateLicenseFileCommand;
import com.cydavik.standin.LicenseServer;

/**
 * Hands the uploaded licence file to the licence server.
 */
public class UpdateLicenseFileCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// Any exception from the update propagates, so the shared success result below is returned
		// only when the licence server call completed without throwing.
		LicenseServer.updateLicenseFile(((UpdateLicenseFileCommand) cmd).getFile());
		return SuccessCommandResult.getSharedInstance();
	}
}
