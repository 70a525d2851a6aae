/*
 * Walks the task's device map in its iteration order, keyed by AppliancePK, with the map value
 * used only to label failure lines. Pausing stops management and sends a pause event carrying the
 * boolean that the stop returns. Resuming loads the appliance, starts management, schedules a
 * monitor synchronization and sends a resume event. Devices handled before a failure keep their
 * new state.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.BulkPauseResumeDeviceManagementCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.event.objects.appliance.ResumeApplianceManagementEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * Pauses or resumes the management of the devices of a scheduled task one by one, as
 * Stop/StartApplianceManagementCommandExecutor do for one device, waiting the task's interval
 * (seconds) between devices. A device that fails does not stop the others; the failures are
 * reported together at the end.
 */
public class BulkPauseResumeDeviceManagementCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		BulkPauseResumeDeviceManagementCommand cmd = (BulkPauseResumeDeviceManagementCommand) command;
		ApplianceManager applianceManager = BeanHelper.getApplianceManager();
		// The interval is in seconds and null means no wait; for example 3 gives 3000 ms.
		// Multiplying by 1000L does the arithmetic in long.
		long interval = cmd.getInterval() == null ? 0 : cmd.getInterval().intValue() * 1000L;

		StringBuilder failures = new StringBuilder();
		for (Iterator it = cmd.getDevices().entrySet().iterator(); it.hasNext();) {
			Map.Entry device = (Map.Entry) it.next();
			AppliancePK appliancePK = (AppliancePK) device.getKey();
			try {
				if (cmd.isPause()) {
					boolean restarted = applianceManager.stopApplianceManagement(getContext(), appliancePK, false, false);
					sendEvent(new PauseApplianceManagementEvent(appliancePK, restarted));
				} else {
					Appliance appliance = applianceManager.getAppliance(getContext(), appliancePK);
					boolean restarted = applianceManager.startApplianceManagement(getContext(), appliance, false);
					// The synchronization is scheduled five seconds after the current time.
					BeanHelper.getCCMonitorExportObject().scheduleSynchronizationForAppliance(appliancePK, System.currentTimeMillis() + 5000L, true);
					sendEvent(new ResumeApplianceManagementEvent(appliancePK, restarted));
				}
			} catch (ApplianceManagerException e) {
				// Only ApplianceManagerException is collected as a line of the form "label:
				// message". Any other exception, including an interrupted sleep, leaves the loop
				// and skips the remaining devices.
				failures.append(device.getValue()).append(": ").append(e.getMessage()).append('\n');
			}
			// The last device gets no wait, so n devices take n-1 intervals; with 4 devices and 3
			// s that is 9 s of waiting.
			if (interval > 0 && it.hasNext()) {
				Thread.sleep(interval);
			}
		}
		// The command fails if any device failed, but the devices that succeeded stay paused or
		// resumed.
		if (failures.length() > 0) {
			throw new CommandException(failures.toString());
		}
		return new SuccessCommandResult();
	}
}
