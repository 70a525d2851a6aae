/*
 * Handles a reset command for the command center. First, each "--SNMP_RESET" option empties the
 * trap destination table and sets snmp.enabled to false. A zero interval then resets right away:
 * the options are written to the file named by the reset.monitorcc entry in
 * ShellCommandExecutor.properties, all users are logged out and an audit entry is made. Any other
 * interval stores a rebuilt command in the ChangeCCModeManager singleton with an absolute due
 * time, and sends a countdown event.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.ChangeCCModeCommand;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.system.ResetCommandCenterCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.configuration.exceptions.ConfigManagerException;
import com.cydavik.cc.bl.event.objects.reset.StartResetCounterEvent;
import com.cydavik.cc.bl.event.objects.reset.StopResetCounterEvent;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.ssch.ChangeCCModeManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * Resets the command center device
 */
public class ResetCCCommandExecutor extends AbstractCommandExecutor {
	
	private static final String MONITORCC_FILE = "reset.monitorcc";
	private static String SHELL_COMMAND_EXECUTOR_PROPERTIES = "ShellCommandExecutor.properties";

    public ResetCCCommandExecutor() {
        super();
    }
    
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
        ResetCommandCenterCommand resetCommand = (ResetCommandCenterCommand) command;
        List<String> resetParams = resetCommand.getResetOptions();
        for (String param : resetParams) {
	        // Only this exact, case-sensitive option triggers the cleanup; every option, this one
	        // included, is still passed on to the reset file.
	        if (param.equals("--SNMP_RESET")) {
                /* SNMP Reset functionality: takes care of -
                 * Flush SNMP trap destination table
                 * Set value of 'snmp.enabled' to false
				 */
                //flush snmp trap destination table
                System.out.println("SNMP Reset: flushing snmp trap destination table .. ");
                // Both failure kinds are rethrown as ConfigManagerException, so executeImpl stops
                // and no reset is performed or scheduled.
                try {
                    QueryManager query = BeanHelper.getQueryManager();
                    ConfigManager cfm = BeanHelper.getConfigManager();

                    // remove all trap destinations
                    query.executeQuery("REMOVE_ALL_TRAP_DESTINATIONS");

                    // set config manager property snmp.enabled to false as part of reset
                    cfm.setProperty("snmp.enabled", "false");
                } catch (QueryException e) {
                    throw new ConfigManagerException(e);
                } catch (ConfigManagerException e) {
                    throw new ConfigManagerException(e);
                }
	        }
        }
	    if (resetCommand.getInterval() == 0) {
	    	try {
	    		return doTheReset( resetCommand.getMessage(), resetCommand.getResetOptions() );
	    	} 
	    	catch (Exception ex) {
	    		// Before rethrowing, a StopResetCounterEvent with the failure text is sent. File
	    		// errors do not reach this handler, because doTheReset returns them as an
	    		// ErrorCommandResult.
	    		sendEvent(new StopResetCounterEvent(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ResetCCCommandExecutor.FAIL")));
	    		throw ex;
	    	}
	    }
	    else {
	    	//check if not possible schedule reset
	    	if (ChangeCCModeManager.getInstance().getScheduledChangeModeCommand() != null) {
				// ChangeCCModeManager holds one pending mode-change command, so a second request
				// while one is pending gets an error result instead of replacing it.
				return new ErrorCommandResult(new Exception(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.RebootCCMachineCommandExecutor.EXCEPTION_OTHER_CHANGE_MODE_COMMAND_SCHEDULED")));
			}
	    	//schedule reset of the command center
			long interval = System.currentTimeMillis() + resetCommand.getInterval() * 1000; //in milliseconds
			// The stored command keeps the caller's options, broadcast message and initial
			// interval, but uses a fixed reset message.
			ChangeCCModeCommand commandToBeScheduled = new ResetCommandCenterCommand(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ResetCCCommandExecutor.RESET_MESSAGE"), 
																					0, resetCommand.getResetOptions(), resetCommand.getBroadcastMessage(), resetCommand.getInitialInterval());
			// The due time is an absolute epoch time in milliseconds; for example, an interval of
			// 30 gives now plus 30000.
			ChangeCCModeManager.getInstance().setScheduledChangeModeCommand(commandToBeScheduled, interval, getContext());
			
			// Listeners get the requested seconds and the caller's message to show a countdown.
			sendEvent(new StartResetCounterEvent(new Long(resetCommand.getInterval()), resetCommand.getMessage()));
			
			return new SuccessCommandResult();
	    }
	}
	
	//does the reset of the command center
	private CommandResult doTheReset(String message, List<String> resetParams) {
		// These are declared outside the try block because the catch block and the audit step
		// after it read them.
		Properties props = null;
		StringBuffer params = null;
		try {
			props = new Properties();
			// The properties are loaded relative to ShellCommandExecutor's class, so the path
			// comes from that class's resource file.
			InputStream in = ShellCommandExecutor.class.getResourceAsStream(SHELL_COMMAND_EXECUTOR_PROPERTIES);
			if (in == null) {
				return new ErrorCommandResult(new IOException(
						CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_RESOURCE_NOT_FOUND", new String[] {SHELL_COMMAND_EXECUTOR_PROPERTIES})));
			}
			props.load(in);
			
			File f = new File(props.getProperty("reset.monitorcc"));
			f.createNewFile();
			// FileWriter truncates the file, so each reset replaces the previous options.
			BufferedWriter out = new BufferedWriter(new FileWriter(f));
			
			params = new StringBuffer();
			int i = 0;

			// Every option is written to the file, but only non-empty ones are counted in i and
			// collected for the audit text.
			for (String param:resetParams)
			{
				if (!param.equals(""))
				{
					params.append(param + ", ");
					i++;
				}
				out.write(param);
				// The separator is written while the non-empty count is below the list size. For
				// ["--A","--B"], the output is "--A  --B". If any option is empty, i never reaches
				// the size, so a trailing separator follows the last option.
				if (i < resetParams.size()) {
					out.write("  ");
				}
			}
			out.close();
			
			
		}
		catch (Exception ex) {
			// Any failure while reading the properties or writing the file returns here, before
			// users are logged out or the audit entry is made.
			return new ErrorCommandResult(new IOException(
					CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ResetCCCommandExecutor.ERROR_FILE_CANNOT_BE_CREATED", 
							new String[] {props.getProperty("reset.monitorcc")})));
		}
		//send event
		LogoutAllEvent event = new LogoutAllEvent(getContext().getServerNodeName());
		event.setDisplayMessage(message);
		sendEvent(event);
	
		//put in the auditLogger
		if (params.length() > 0) {
			// Only the last comma is removed, so "--A, --B, " becomes "--A, --B ", keeping the
			// trailing space.
			params.deleteCharAt(params.lastIndexOf(","));
		}
		auditTrailLogger.info(MessageCode.RESET_CC, new Object[] {params});
		
		return new SuccessCommandResult();			
	}
}
