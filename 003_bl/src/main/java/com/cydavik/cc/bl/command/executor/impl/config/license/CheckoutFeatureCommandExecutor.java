/*
 * Forwards the command's feature to LicenseServer.checkoutFeature and wraps its return value in
 * the result.
 */
package com.cydavik.cc.bl.command.executor.impl.config.license;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.license.CheckoutFeatureCommand;
import com.cydavik.cc.bl.command.objects.impl.config.license.result.CheckoutFeatureCommandResult;
import com.cydavik.standin.LicenseServer;

/**
 * Hands the feature to check out to the licence server and returns its answer.
 */
public class CheckoutFeatureCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		// A command of another type fails with ClassCastException, and errors from the licence
		// server propagate unchanged.
		return new CheckoutFeatureCommandResult(LicenseServer.checkoutFeature(((CheckoutFeatureCommand) cmd).getFeature()));
	}
}
