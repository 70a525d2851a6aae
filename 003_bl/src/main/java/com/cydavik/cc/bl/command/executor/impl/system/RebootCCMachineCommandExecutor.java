/*
 * Reboots the command center machine, either immediately through the inherited shell execution or
 * after a countdown scheduled with ChangeCCModeManager. The countdown path schedules a
 * zero-interval copy of the command and broadcasts a start-of-countdown event.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.event.objects.shutdown.StartShutdownCounterEvent;
import com.cydavik.cc.bl.event.objects.shutdown.StopShutdownCounterEvent;
import com.cydavik.cc.bl.ssch.ChangeCCModeManager;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * Perform a reboot of Command Center Machine
 */
public class RebootCCMachineCommandExecutor extends ShellCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {

		RebootCCMachineCommand rebootCommand = (RebootCCMachineCommand) command;
		ChangeCCModeManager changeCCModeManager = ChangeCCModeManager.getInstance();
		ChangeCCModeCommand scheduledCommand = changeCCModeManager.getScheduledChangeModeCommand();

		// Any other mode change already scheduled, such as a maintenance countdown, blocks the
		// reboot.
		if (scheduledCommand != null) {
			return new ErrorCommandResult(new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.RebootCCMachineCommandExecutor.EXCEPTION_OTHER_CHANGE_MODE_COMMAND_SCHEDULED")));
		}

		// A zero interval runs the shell step now; the scheduled copy built below also has
		// interval 0, so it takes this branch if it is later run through this executor.
		if (rebootCommand.getInterval() == 0) {
			try {
				return super.executeImpl(command);
			} catch (Exception ex) {
				// On failure, clients get a stop-counter event with the failure message before the
				// exception is rethrown.
				sendEvent(new StopShutdownCounterEvent(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.RebootCCMachineCommandExecutor.FAIL"),
						true));
				throw ex;
			}
		}

		// Deadline in milliseconds: a 60-second interval at time T gives T + 60000.
		long interval = System.currentTimeMillis() + rebootCommand.getInterval() * 1000;
		ChangeCCModeCommand commandToBeScheduled = new RebootCCMachineCommand(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.RESTART_MESSAGE"), 0,
				rebootCommand.getBroadcastMessage(), rebootCommand.getInitialInterval());
		changeCCModeManager.setScheduledChangeModeCommand(commandToBeScheduled, interval, getContext());
		// The event carries the relative interval in seconds, while the manager holds the absolute
		// deadline.
		sendEvent(new StartShutdownCounterEvent(new Long(rebootCommand.getInterval()),
				rebootCommand.getMessage(), Boolean.TRUE));
		return new SuccessCommandResult();
	}
}
