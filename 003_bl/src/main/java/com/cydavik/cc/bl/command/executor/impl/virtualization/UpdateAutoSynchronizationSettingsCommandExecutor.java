/*
 * Saves the daily virtual-server auto-synchronization time in configuration and passes the same
 * settings to the appliance manager. Both happen in one user transaction, which is rolled back and
 * the error rethrown on any failure.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.UpdateAutoSynchronizationSettingsCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateAutoSynchronizationSettingsCommandExecutor extends
	AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command cmd) throws Exception {
	final UpdateAutoSynchronizationSettingsCommand command = (UpdateAutoSynchronizationSettingsCommand)cmd;

	final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
	final ConfigManager configManager = BeanHelper.getConfigManager();

	final boolean isEnabled = command.isEnable();
	final int hour = command.getHour();
	final int minute = command.getMinute();

	try{
	    this.ctx.getEJBSessionContext().getUserTransaction().begin();
	    if (isEnabled){
		// The time is written as hour:minute without zero padding, so hour 2 and minute 5 give
		// "2:5". When disabled, an empty string is written.
		configManager.setProperty("virtualization.synchronization.time", hour + ":" + minute);
	    }
	    else{
		configManager.setProperty("virtualization.synchronization.time", "");
	    }
	    applianceManager.updateVirtualSynchronizationSettings(isEnabled, hour, minute);
	    this.ctx.getEJBSessionContext().getUserTransaction().commit();
	}
	catch(Exception e){
	    // After the rollback the exception is rethrown, so the caller sees the failure instead of
	    // a success result.
	    this.ctx.getEJBSessionContext().getUserTransaction().rollback();
	    throw e;
	}
	return new SuccessCommandResult();
    }
}
