package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.clustering.RebuildClusterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.CancelScheduledChangeModeTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.system.EnterMaintenanceModeCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ResetCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.cluster.StopClusterRebuildCountdownEvent;
import com.cydavik.cc.bl.event.objects.maintenance.StopMaintenanceModeCountdownEvent;
import com.cydavik.cc.bl.event.objects.reset.StopResetCounterEvent;
import com.cydavik.cc.bl.event.objects.shutdown.StopShutdownCounterEvent;
import com.cydavik.cc.bl.ssch.ChangeCCModeManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

/**
 * When we stop a maintenance task, a reboot task, shutdown task, we have to notify the user using events.
 * This class is responsible to do that.  
 *
 */
public class CancelScheduledChangeModeTaskCommandExecutor extends AbstractCommandExecutor
{
	@Override
	public CommandResult executeImpl(Command command) throws Exception
	{
		CancelScheduledChangeModeTaskCommand cancelCommand = (CancelScheduledChangeModeTaskCommand) command;		
		String userProvokeIt = cancelCommand.getUserProvokeIt();		
		// cancel the scheduled task now
		ChangeCCModeCommand scheduledCommand = ChangeCCModeManager.getInstance().cancelScheduledChangeModeCommand();
		
		String strPrefix = "com.cydavik.cc.bl.command.executor.impl.system.CancelScheduledChangeModeTaskCommandExecutor.";
		// no scheduled command, the user is canceling a task that doesn't exists. 
		// Either that or be tampering with the system. Informs it using an exception
		if( scheduledCommand == null ){
		    return new ErrorCommandResult(
		            new Exception(
		                    CommandCenterCoreMessages.getString(
		                            strPrefix+"EXCEPTION_NO_SCHEDULED_CHANGE_MODE_COMMAND")));	
		}
		// maintenance mode has been scheduled?
		if( scheduledCommand instanceof EnterMaintenanceModeCommand ){
			
			// In any case set the system mode to normal.
			ConfigManager configManager = BeanHelper.getConfigManager();
			// Reset even if the scheduled change had not switched the mode yet, so the system
			// never stays marked as in maintenance after a cancel.
			configManager.setProperty("system.mode", "normal");
			
			String message = CommandCenterCoreMessages.getString(strPrefix+"MAINTENANCE",new String[]{userProvokeIt});
			sendEvent(new StopMaintenanceModeCountdownEvent(message));
		}		
		
		// reboot task has been scheduled?
		if( scheduledCommand instanceof RebootCCMachineCommand ){
			String message = CommandCenterCoreMessages.getString(strPrefix+"RESTART",new String[]{userProvokeIt});
			// The same event type covers reboot and shutdown; true marks a restart and false a
			// shutdown.
			sendEvent(new StopShutdownCounterEvent(message,true));
		}
		// shutdown has been scheduled?
		if( scheduledCommand instanceof ShutdownCCMachineCommand ){
			String message = CommandCenterCoreMessages.getString(strPrefix+"SHUTDOWN",new String[]{userProvokeIt});
			sendEvent(new StopShutdownCounterEvent(message,false));
		}

		// reset has been scheduled
		if( scheduledCommand instanceof ResetCommandCenterCommand ){
			String message = CommandCenterCoreMessages.getString(strPrefix+"RESET",new String[]{userProvokeIt});
			sendEvent(new StopResetCounterEvent(message));
		}
		
		// restore has been scheduled
		if( scheduledCommand instanceof RestoreCommandCenterCommand ){
			String message = CommandCenterCoreMessages.getString(strPrefix+"RESTORE",new String[]{userProvokeIt});
			// Restore reuses the reset stop event, so listeners cannot tell the two apart by event
			// type.
			sendEvent(new StopResetCounterEvent(message));
		}
		
		if( scheduledCommand instanceof RebuildClusterCommand ){
			// In any case clear the automatic cluster rebuild setting.
			ConfigManager configManager = BeanHelper.getConfigManager();
			// Cleared so a cancelled rebuild is not scheduled again automatically.
			configManager.setProperty("cluster.automatic.rebuild", "");
			String message = CommandCenterCoreMessages.getString(strPrefix+"REBUILD",new String[]{userProvokeIt});
			sendEvent(new StopClusterRebuildCountdownEvent(message));
		}
		// A scheduled type matching none of the checks above still reports success without sending
		// an event.
		return new SuccessCommandResult();
	}
}
