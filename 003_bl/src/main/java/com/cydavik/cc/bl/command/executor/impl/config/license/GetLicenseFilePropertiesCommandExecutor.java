/*
 * Ignores the command's contents and wraps LicenseServer.getLicenseFileProperties() in its result
 * object.
 */
package com.cydavik.cc.bl.command.executor.impl.config.license;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.GetLicenseFilePropertiesCommnadResult;
import com.cydavik.standin.LicenseServer;

/**
 * Asks the licence server for the properties of its licence file.
 */
public class GetLicenseFilePropertiesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// Exceptions from the licence server propagate unchanged, and nothing is kept between
		// calls.
		return new GetLicenseFilePropertiesCommnadResult(LicenseServer.getLicenseFileProperties());
	}
}
