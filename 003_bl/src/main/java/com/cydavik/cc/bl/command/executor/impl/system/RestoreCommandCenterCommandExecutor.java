/*
 * Handles a restore command for the command center. A zero interval restores right away: all users
 * are logged out, the method waits, then writes the backup name, versions and per-item flags to
 * the file named by the restore.monitorcc property, and makes an audit entry. Any other interval
 * stores a rebuilt command in the ChangeCCModeManager singleton with an absolute due time and
 * sends a restore countdown event. The reset executor checks the same pending slot, so a pending
 * reset blocks a restore and a pending restore blocks a reset.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.RestoreCommandCenterCommand;
import com.cydavik.cc.bl.event.objects.reset.StopResetCounterEvent;
import com.cydavik.cc.bl.event.objects.restore.StartRestoreCounterEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.ssch.ChangeCCModeManager;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Executes Restore command on command center device
 */
public class RestoreCommandCenterCommandExecutor extends
		AbstractCommandExecutor {

	private static final String MONITORCC_FILE = "restore.monitorcc";
	private static final String MONITORCC_DATA_FILE = "restoreData.monitorcc";

	private static String SHELL_COMMAND_EXECUTOR_PROPERTIES = "ShellCommandExecutor.properties";
	
    public RestoreCommandCenterCommandExecutor () {
    	
    }
    
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		RestoreCommandCenterCommand cmd = (RestoreCommandCenterCommand) command;
	    // A zero interval means the restore runs immediately; any other value schedules it.
	    if (cmd.getInterval() == 0) {
	    	try {
	    		//restore CC immediately
	    		return doTheRestore(cmd);
	    	} 
	    	catch (Exception ex) {
	    		// This path uses the same counter-stop event type as the reset executor, with
	    		// restore-specific failure text.
	    		sendEvent(new StopResetCounterEvent(
	    				CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.RestoreCommandCenterCommandExecutor.FAIL"
	    				)
	    		));
	    		//rethrow so the caller reports the command error
	    		throw ex;
	    	}
	    }
	    else {
	    	//check if not possible schedule restore
	    	if (ChangeCCModeManager.getInstance().getScheduledChangeModeCommand() != null) {
				// The same single pending slot is checked by the reset executor, so any pending
				// mode change blocks this request.
				return new ErrorCommandResult(new Exception(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.RebootCCMachineCommandExecutor.EXCEPTION_OTHER_CHANGE_MODE_COMMAND_SCHEDULED")));
			}
			//schedule restore of the command center
			long interval = System.currentTimeMillis() + cmd.getInterval() * 1000; //in milliseconds
			// The stored copy carries the backup, both versions and the item selection, plus a
			// fixed restore message.
			ChangeCCModeCommand commandToBeScheduled = new RestoreCommandCenterCommand(cmd.getBackup(), cmd.getCurrentVersion(), cmd.getArchiveVersion(), cmd.getItemsToRestore(), 
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ResoreCCCommandExecutor.RESTORE_MESSAGE"), 
					0, cmd.getBroadcastMessage(), cmd.getInitialInterval());
			// For example, an interval of 60 gives a due time of now plus 60000 milliseconds.
			ChangeCCModeManager.getInstance().setScheduledChangeModeCommand(commandToBeScheduled, interval, getContext());

			sendEvent(new StartRestoreCounterEvent(new Long(cmd.getInterval()), cmd.getMessage()));
			
			return new SuccessCommandResult();
	    }
	}
	
	//does the restore of the command center
	private CommandResult doTheRestore(RestoreCommandCenterCommand cmd) throws Exception {
		
		Properties props = null;
		
		//send event that all users will be logged out
		LogoutAllEvent event = new LogoutAllEvent(getContext().getServerNodeName());
		// Unlike reset, the logout is sent before the file is written, so users are logged out
		// even if writing later fails.
		event.setDisplayMessage(cmd.getMessage());
		sendEvent(event);
		//wait 7 seconds after sending the logout event
		Thread.sleep(7000);
		// Thread.sleep sits outside this try block, so an interruption propagates to executeImpl
		// and triggers the failure event there.
		try {
			props = new Properties();
			InputStream in = ShellCommandExecutor.class.getResourceAsStream(SHELL_COMMAND_EXECUTOR_PROPERTIES);
			if (in == null) {
				return new ErrorCommandResult(new IOException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_RESOURCE_NOT_FOUND", new String[] {SHELL_COMMAND_EXECUTOR_PROPERTIES})));
			}
			props.load(in);
			
			File f = new File(props.getProperty("restore.monitorcc"));
			// FileOutputStream overwrites any earlier contents of the restore file.
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(f));
			// The file gets eight newline-separated lines: the backup file name, current version,
			// archive version, and then one flag each for data, CC firmware, logs, firmwares and
			// applications. writeBytes keeps only the low byte of each character.
			dos.writeBytes("" + cmd.getBackup().getFileName());
			dos.writeBytes("\n" + cmd.getCurrentVersion());
			dos.writeBytes("\n" + cmd.getArchiveVersion());
			
			dos.writeBytes("\n" + cmd.isItemShouldBeRestored(RestoreCommandCenterCommand.ITEM_DATA));
			dos.writeBytes("\n" + cmd.isItemShouldBeRestored(RestoreCommandCenterCommand.ITEM_CC_FRIMWARE));
			dos.writeBytes("\n" + cmd.isItemShouldBeRestored(RestoreCommandCenterCommand.ITEM_LOGS));
			dos.writeBytes("\n" + cmd.isItemShouldBeRestored(RestoreCommandCenterCommand.ITEM_FIRMARES));
			dos.writeBytes("\n" + cmd.isItemShouldBeRestored(RestoreCommandCenterCommand.ITEM_APPLICATIONS));
			dos.writeBytes("\n");
			dos.flush();
			dos.close();
			
	
		}
		catch (Exception ex) {
			// When this error result is returned, users have already been logged out.
			return new ErrorCommandResult(new IOException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ResetCCCommandExecutor.ERROR_FILE_CANNOT_BE_CREATED", 
							new String[] {props.getProperty("restore.monitorcc")})));
		}
				
		//put in the auditLogger
		auditTrailLogger.info(MessageCode.RESTORE_CC, null);
		
		// Success is reached only after the file is written and the audit entry is logged without
		// parameters.
		return new SuccessCommandResult();			
	}
}
