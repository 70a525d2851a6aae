/*
 * Schedules management to start for every appliance known to the appliance manager. Each request
 * goes to the monitor with the current time as its start time, so nothing waits here. The command
 * returns success once all are scheduled, without knowing whether any start succeeded.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.net.server.monitor.CCMonitorExportObject;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;
import java.util.Iterator;

public class StartAppliancesManagementCommandExecutor extends
		AbstractCommandExecutor {

	private static final long serialVersionUID = 48678427891197057L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		Collection primaryKeys = applianceManager.findAllAppliancePK();
		CCMonitorExportObject monitor = BeanHelper.getCCMonitorExportObject();
		Iterator it = primaryKeys.iterator();
		while (it.hasNext()) {
			AppliancePK appliancePk = (AppliancePK)it.next();
			// The clock is read for each appliance, so later appliances can get slightly later
			// start times.
			monitor.scheduleStartManagementForAppliance(appliancePk , System.currentTimeMillis());
		}

		return new SuccessCommandResult();
	}

}
