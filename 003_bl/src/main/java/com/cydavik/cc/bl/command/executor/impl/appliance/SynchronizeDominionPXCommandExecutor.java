/*
 * Pulls device state into the database for the command's appliance, which is the reverse direction
 * of synchronizeApplianceFromDBToDevice. It fills an ApplianceSynchronizationData with the
 * appliance key and port-event sending switched on, then hands it to the manager. Exceptions
 * propagate; otherwise a success result is returned.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.SynchronizeDominionPXCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.dto.appliance.ApplianceSynchronizationData;
import com.cydavik.cc.bl.util.BeanHelper;

public class SynchronizeDominionPXCommandExecutor extends AbstractCommandExecutor {
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		SynchronizeDominionPXCommand synchDominionPXCommand = (SynchronizeDominionPXCommand) cmd;
		//
		//	Extract the required bean from the application context
		//
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		//
		// Synch device and DB
		//
		final ApplianceSynchronizationData syncData = new ApplianceSynchronizationData(); 
		syncData.setAppliancePk(synchDominionPXCommand.getAppliancePK());
		// Port events are enabled for this synchronization, unlike a sync data object left at its
		// defaults.
		syncData.setSendPortEvents(true);
		applianceManager.synchronizeApplianceFromDeviceToDB(getContext(), syncData);
		//
		//	Return successful command result
		//
		return new SuccessCommandResult();
	}
}
