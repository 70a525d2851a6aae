/*
 * Passes the command's uploaded file straight to LicenseServer.addLicense and wraps whatever it
 * returns.
 */
package com.cydavik.cc.bl.command.executor.impl.config.license;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.AddLicenseCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.AddLicenseCommandResult;
import com.cydavik.standin.LicenseServer;

/**
 * Hands the uploaded licence file to the licence server and returns its answer.
 */
public class AddLicenseCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// The command is cast to AddLicenseCommand, so another type throws ClassCastException;
		// exceptions from the licence server reach the caller unchanged.
		return new AddLicenseCommandResult(LicenseServer.addLicense(((AddLicenseCommand) cmd).getUpload().getUploadedFile()));
	}
}
