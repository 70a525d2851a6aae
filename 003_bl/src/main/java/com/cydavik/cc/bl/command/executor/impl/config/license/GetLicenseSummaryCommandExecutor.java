/*
 * Ignores the command's contents and wraps LicenseServer.getLicenseSummary() in its result object.
 */
package com.cydavik.cc.bl.command.executor.impl.config.license;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.GetLicenseSummaryCommandResult;
import com.cydavik.standin.LicenseServer;

/**
 * Asks the licence server for its licence summary.
 */
public class GetLicenseSummaryCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// Exceptions from the licence server propagate unchanged, and nothing is kept between
		// calls.
		return new GetLicenseSummaryCommandResult(LicenseServer.getLicenseSummary());
	}
}
