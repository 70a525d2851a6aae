/*
 * Handles a shutdown request either at once or on a timer. While ChangeCCModeManager already holds
 * a scheduled change-mode command, it refuses with an ErrorCommandResult. An interval of 0 runs
 * the inherited shell path immediately and, if that throws, broadcasts a StopShutdownCounterEvent
 * before rethrowing. Any other interval registers a new ShutdownCCMachineCommand with the manager
 * for a later time and broadcasts a StartShutdownCounterEvent with the countdown.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
import com.cydavik.cc.bl.event.objects.shutdown.StartShutdownCounterEvent;
import com.cydavik.cc.bl.event.objects.shutdown.StopShutdownCounterEvent;
import com.cydavik.cc.bl.ssch.ChangeCCModeManager;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class ShutdownCCMachineCommandExecutor extends ShellCommandExecutor {

	@Override
    public CommandResult executeImpl(Command command) throws Exception {
		ShutdownCCMachineCommand shutdownCommand = (ShutdownCCMachineCommand) command;
		
		//check for change mode is already in progress 
		if (ChangeCCModeManager.getInstance().getScheduledChangeModeCommand() != null) {
			// Returned rather than thrown, so the caller gets an error result and nothing new is
			// scheduled.
			return new ErrorCommandResult(new Exception(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShutdownCCMachineCommandExecutor.EXCEPTION_OTHER_CHANGE_MODE_COMMAND_SCHEDULED"))); 
		}
		
		if (shutdownCommand.getInterval() == 0) {
			try{
				return super.executeImpl(command);
			} catch(Exception ex) {
				// if an error occurs then notify that the shutdown failed
				this.sendEvent(new StopShutdownCounterEvent(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShutdownCCMachineCommandExecutor.FAIL"), true));
				throw ex;
			}
		}
		
		// scheduling logic
		ChangeCCModeCommand commandToBeScheduled = new ShutdownCCMachineCommand(
				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.SHUTDOWN_MESSAGE"),0L, shutdownCommand.getBroadcastMessage(), shutdownCommand.getInitialInterval());
		// The interval is in seconds and becomes an absolute epoch time in milliseconds: an
		// interval of 90 gives now plus 90000.
		long interval = System.currentTimeMillis() + shutdownCommand.getInterval()*1000L;
		
		ChangeCCModeManager.getInstance().setScheduledChangeModeCommand(commandToBeScheduled, interval, this.getContext());
		this.sendEvent(new StartShutdownCounterEvent(new Long(shutdownCommand.getInterval()), shutdownCommand.getMessage(), Boolean.FALSE));
		return new SuccessCommandResult();
	}
	
}
