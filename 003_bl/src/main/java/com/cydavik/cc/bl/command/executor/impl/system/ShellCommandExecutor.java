/*
 * Runs operating-system scripts for shell commands, driven by a properties resource that init
 * loads. The command's class name leads to a script path, a wait flag, ordered parameter names and
 * error-message keys per exit code. Shutdown, reboot and database-migration commands first log all
 * users out, and shutdown and reboot also stop Tomcat. Backups get extra arguments and a
 * backup-count check. Two ShellScriptDumper threads copy the script's stdout and stderr into one
 * shared log file. A non-zero exit code becomes a CommandException, or a partial-success exception
 * for backups, and successful runs write audit entries.
 */
package com.cydavik.cc.bl.command.executor.impl.system;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.CommandExecutorContext;
import com.cydavik.cc.bl.command.executor.impl.system.exception.BackupCCPartialSuccessException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.security.ImportCertificateCommand;
import com.cydavik.cc.bl.command.objects.impl.security.UpdateAccessControlListCommand;
import com.cydavik.cc.bl.command.objects.impl.system.BackupCommandCenterCommand;
import com.cydavik.cc.bl.command.objects.impl.system.MigrateMySQLDBCommand;
import com.cydavik.cc.bl.command.objects.impl.system.RebootCCMachineCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ShellCommand;
import com.cydavik.cc.bl.command.objects.impl.system.ShutdownCCMachineCommand;
import com.cydavik.cc.bl.connection.ConnectionManager;
import com.cydavik.cc.bl.event.objects.user.LogoutAllEvent;
import com.cydavik.cc.bl.os.FileHelper;
import com.cydavik.cc.bl.reports.messagecodes.ErrorCode;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.UnicodeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * This executor is used to implement shell commands for the Command Center
 *
 */
public class ShellCommandExecutor extends AbstractCommandExecutor {
	/**
	 * Set only by loadProperties; executeImpl and getLogFile dereference it, so init must have run
	 * first.
	 */
	private Properties properties = null;
	private static String SHELL_COMMAND_EXECUTOR_PROPERTIES = "ShellCommandExecutor.properties";
	private static String SHELL_COMMAND_EXECUTOR_LOG_FILE_KEY = "ShellCommandExecutor.log.file";
	/**
	 * Static, so the path is resolved once from whichever instance asks first and then shared by
	 * every instance, subclasses included.
	 */
	private static File logFile = null;

	@Override
	public void init(CommandExecutorContext ctx) throws CommandException {
		super.init(ctx);
		loadProperties();
	}

	/**
	 * Resolves the resource name relative to this class's package. A missing resource or a read
	 * failure is wrapped in CommandException. The field is assigned only after a complete load, so
	 * a failure leaves the previous properties in place.
	 */
	public void loadProperties() throws CommandException {
		try {
			Properties props = new Properties();
			InputStream in = ShellCommandExecutor.class.getResourceAsStream(SHELL_COMMAND_EXECUTOR_PROPERTIES);
			if(in == null) {
				throw new IOException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_RESOURCE_NOT_FOUND",
						new String[] {SHELL_COMMAND_EXECUTOR_PROPERTIES}));
			}
			props.load(in);
			properties = props;
		} catch(IOException e) {
			throw new CommandException(e);
		}
	}

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
		// Unchecked cast: a command that is not a ShellCommand fails here with ClassCastException.
		ShellCommand cmd = (ShellCommand) command;
		
		// Shutdown and reboot broadcast a logout carrying the command's message, stop Tomcat and
		// pause 7000 ms. All of this happens before the script below is started, and the audit
		// entry is written at that point too.
		if (cmd instanceof ShutdownCCMachineCommand) {
			LogoutAllEvent event = new LogoutAllEvent(getContext().getServerNodeName());    	
			event.setDisplayMessage(((ShutdownCCMachineCommand)cmd).getMessage());
			this.sendEvent(event);

			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			connectionManager.stopTomcat();
			Thread.sleep(7000);	
			
			auditTrailLogger.info(MessageCode.SHUTDOWN_CC, null);
			
		} else if (cmd instanceof RebootCCMachineCommand) {
			LogoutAllEvent event = new LogoutAllEvent(getContext().getServerNodeName());    	
			event.setDisplayMessage(((RebootCCMachineCommand)cmd).getMessage());
			this.sendEvent(event);

			ConnectionManager connectionManager = BeanHelper.getConnectionManager();
			connectionManager.stopTomcat();
			Thread.sleep(7000);	
			
			auditTrailLogger.info(MessageCode.RESTART_CC, null);
			
		} else if (cmd instanceof MigrateMySQLDBCommand) {

			//log out all users before the migration
			LogoutAllEvent event = new LogoutAllEvent(getContext().getServerNodeName());    	
			this.sendEvent(event);

		}
		
		// Two-step lookup: the command's class name maps to a script name, and scriptName.script
		// gives the executable. For example, a class mapped to backup needs a backup.script entry.
		String scriptName = properties.getProperty(cmd.getClass().getName());
		if(scriptName == null) {
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_UNABLE_TO_FIND_MAPPING",
					new String[] {cmd.getClass().getName()}));
		}

		String scriptLocation = properties.getProperty(scriptName + ".script");
		if(scriptLocation == null) {
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_UNABLE_TO_FIND_SCRIPT", 
					new String[] {scriptName, scriptName}));
		}

		// A missing .waitfor entry gives Boolean.valueOf(null), which is false, so the script is
		// not awaited and its exit code counts as 0.
		boolean waitFor = Boolean.valueOf(properties.getProperty(scriptName + ".waitfor"));
		String[] paramNames = getOrderedParamDefinitions(scriptName);

		//Prepare for script execution
		String[] cmdArray = null;
		Map paramNameToValue = cmd.getShellParams();
		if(paramNames != null) {		
			// Slot 0 holds the script, and slot i+1 takes the shell param named by
			// scriptName.script.param.(i+1). A missing value becomes an empty string so later
			// positions never shift. With params user and dir and only user set, the array is
			// {script, userValue, ""}.
			cmdArray = new String[paramNames.length + 1];
			cmdArray[0] = scriptLocation;
			for(int i = 0; i < paramNames.length; ++i) {
				Object value = paramNameToValue.get(paramNames[i]);
				if (value != null) {
					cmdArray[i+1] = value.toString();
				} else {
					cmdArray[i+1] = "";
				}
			}
		} else {
			cmdArray = new String[] {scriptLocation};
		}

		int returnValue = 0;
		// Backups overwrite argument 1 with the CC_VERSION config value and Unicode-convert
		// arguments 2 and 3, so the backup mapping must define at least three parameters. When
		// BackupListManager reports the maximum reached, the script is skipped and 21 is used as
		// if it were the exit code.
		if (cmd instanceof BackupCommandCenterCommand) {
			// pass the CC version to the backup script
			cmdArray[1] = BeanHelper.getConfigManager().getProperty("CC_VERSION");

			cmdArray[2] = UnicodeUtil.convertToUnicode(cmdArray[2]);
			cmdArray[3] = UnicodeUtil.convertToUnicode(cmdArray[3]);			

			// Execute the backup logic only if the number of backups maximum is not reached
			if(BackupListManager.canAddAnotherBackup()) {  
				auditTrailLogger.info(MessageCode.BACKUP_CC_STARTED, null);
			} else {
				returnValue = 21;
			}
		}

		//Execute the script
		if(returnValue == 0) {
			returnValue = executeScript(cmdArray, waitFor);
			logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.LOG_EXECUTE_IMPL_END"));
		}
		// The message key is scriptName.onerror.N, falling back to ShellCommand's SCRIPT_ERROR
		// key. Example: a backup exiting with 12 uses backup.onerror.12, logs NO_ROUTE_TO_HOST
		// and, being at least 10, throws BackupCCPartialSuccessException. Exit 3 logs a null error
		// code and throws CommandException.
		if(returnValue != 0) {
			//Throw a proper exception
			String errKey = properties.getProperty(scriptName + ".onerror." + returnValue);
			if(errKey == null) {
				errKey = ShellCommand.class.getName() + ".SCRIPT_ERROR";
			}
			if (cmd instanceof BackupCommandCenterCommand) {
				// log the backup failure; codes from 10 up mean partial success
				logBackupFailed(returnValue);
				if (returnValue >= 10) {
				    throw new BackupCCPartialSuccessException(
				    		CommandCenterCoreMessages.getString(errKey));
				}
			}
			throw new CommandException(CommandCenterCoreMessages.getString(errKey));
		}
		
		// Reached only when returnValue is 0. A backup is rsynced across the cluster and marked
		// finished only once that succeeds; any rsync failure is logged and replaced by a
		// CommandException.
		if(cmd instanceof BackupCommandCenterCommand) {		
			//Synchronize the backup files on the cluster
			try {
				FileHelper.invokeRSYNCWithCluster(this);
			} catch (Exception e) {				
				logger.error(e);
				throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_UNABLE_TO_SYNCHRONIZE_BACKUP_FILES_ON_CLUSTER"));
			} 
			
			auditTrailLogger.info(MessageCode.BACKUP_CC_FINISHED, null);
			
		} else if (cmd instanceof ImportCertificateCommand) {
			
			auditTrailLogger.info(MessageCode.CERTIFICATE_IMPORTED, null);
			
		} else if (cmd instanceof UpdateAccessControlListCommand) {

			// Silent ACL updates skip the audit entry but still run the script.
			if (!((UpdateAccessControlListCommand)cmd).isSilent()) {
				auditTrailLogger.info(MessageCode.IPACL_CONFIGURATION_UPDATED, null);
			}
			
		}
		
		return new SuccessCommandResult(); 
	}

	/**
	 * Reads scriptName.script.param.1, .2 and so on until the first missing number, so a gap ends
	 * the list. With param.1 and param.3 defined, only param.1 is returned. When param.1 is absent
	 * the result is an empty array, not null.
	 */
	private String[] getOrderedParamDefinitions(String scriptName) {
		int paramNumber = 1;

		String param = properties.getProperty(scriptName + ".script.param." + paramNumber);
		ArrayList<String> result = new ArrayList<String>();
		while(param != null) {
			result.add(param);
			param = properties.getProperty(scriptName + ".script.param." + (++paramNumber));
		}

		return result.toArray(new String[0]);
	}


	/**
	 * Starts the process and two dumper threads. With waitFor it blocks and returns the process
	 * exit code; otherwise it returns 0 at once while the threads keep copying output. Launch,
	 * interrupt and security failures all become CommandException.
	 */
	protected int executeScript(String[] cmdArray, boolean waitFor) throws CommandException {
		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.LOG_EXECUTE_SCRIPT_BEGIN"));
		Runtime runtime = null;
		try {
			runtime = Runtime.getRuntime();
			Process proc = runtime.exec(cmdArray);

			// Opened in append mode so successive runs accumulate in one log; the stdout dumper
			// closes it.
			FileOutputStream fos = new FileOutputStream(getLogFile(), true);

			// The error dumper prints no header and does not close the shared stream; the stdout
			// dumper waits for it to end, then closes the stream for both in its finally block.
			ShellScriptDumper errorDumper = new ShellScriptDumper(proc.getErrorStream(), fos, getCommandLine(cmdArray), false, false);
			ShellScriptDumper dumper = new ShellScriptDumper(proc.getInputStream(), fos, getCommandLine(cmdArray));
			dumper.other = errorDumper;
			errorDumper.start();
			dumper.start();

			if(waitFor) {
				// Returns straight from the try, so the end-of-script debug log below is written
				// only on the no-wait path.
				return proc.waitFor();			
			}
		} catch (InterruptedException e) {
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_UNABLE_TO_WAIT_FOR_SCRIPT"), e);
		} catch (IOException e) {
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"), e);
		} catch(SecurityException e) {
			throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.EXCEPTION_UNABLE_TO_EXECUTE_SCRIPT"), e);    
		}
		logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.system.ShellCommandExecutor.LOG_EXECUTE_SCRIPT_END"));
		return 0;
	}

	/**
	 * Puts a space after every argument, trailing one included: {a, b} gives "a b ". Used only for
	 * the dumper's header.
	 */
	private String getCommandLine(String[] args) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < args.length; ++i) {
			sb.append(args[i] + " ");
		}
		return sb.toString();
	}

	/**
	 * Returns the file the script output is appended to.
	 */
	public File getLogFile() {
		if(logFile == null) {
			// A missing log-file key passes null to the File constructor, which throws
			// NullPointerException.
			logFile = new File(properties.getProperty(SHELL_COMMAND_EXECUTOR_LOG_FILE_KEY));
		}
		return logFile;
	}

	/**
	 * Thread that copies one process stream, line by line, into the shared output. As an inner
	 * class, each instance is tied to the executor that created it.
	 */
	public class ShellScriptDumper extends Thread {
		private BufferedReader reader;
        private PrintWriter writer;
        private String cmdLine;
        /**
         * The output stream itself. Every write and the final close or flush synchronize on it, so
         * lines from the two dumpers never interleave within a line.
         */
        private Object lock;
        private boolean printHeader;
        private boolean closeStreams;
        /**
         * Assigned by executeScript after construction and before start; consulted only when
         * closeStreams is true.
         */
        private Thread other;

        public ShellScriptDumper(InputStream in, OutputStream out, String cmd) {
        	this(in, out, cmd, true, true);
        }
        
        public ShellScriptDumper(InputStream in, OutputStream out, String cmd, boolean shouldPrintHeader, boolean shouldCloseStreams) {
            this.reader = new BufferedReader(new InputStreamReader(in));
            this.writer = new PrintWriter(out);
            this.lock = out;
            this.cmdLine = cmd;
            this.printHeader = shouldPrintHeader;
            this.closeStreams = shouldCloseStreams;
        }

        /**
         * Flushes after every line so the log stays current while the script is still running.
         */
        private void dumpLine(String line) {
        	synchronized(lock) { 
        		writer.println(line);
        		writer.flush();
        	}
        }

        private String getCurrentDateAndTimeString() {
        	Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
          
            return dateFormat.format(date);
        }
        
        @Override
         public void run() {   
            String line = null;

            if(printHeader) {
        		dumpLine("");
            	dumpLine("------------------------------------------------------------------------------------------------");
            	line = "Process started (" + getCurrentDateAndTimeString() + "): " + cmdLine;
            	dumpLine(line);
            	dumpLine("------------------------------------------------------------------------------------------------");
            	dumpLine("");            	
            }

            try {
                    do {
                        // readLine returns null at end of stream, once the process has closed this
                        // output.
                        line = reader.readLine();
                        if(line != null) {
                        	dumpLine(line);
                        }
                    } while(line != null);
            } catch (IOException e) {            	
                    // Read errors are written into the log itself, since run cannot throw checked
                    // exceptions.
                    e.printStackTrace(writer);
            } finally {
            	// Waiting for the other dumper keeps its remaining lines ahead of the footer and
            	// the close; an interrupt just skips the wait.
            	if(closeStreams && other != null) {
            		try {
            			other.join();
            		} catch(InterruptedException e) {
            		}
            	}
            	if(printHeader) {
            		dumpLine("");
	            	dumpLine("------------------------------------------------------------------------------------------------");
	            	line = "Process ended (" + getCurrentDateAndTimeString() + ").";
	            	dumpLine(line);
	            	dumpLine("------------------------------------------------------------------------------------------------");
	            	dumpLine("");
            	}

            	try {
            		reader.close();
            	} catch(IOException e) {
            	}
	    		// Only the dumper that owns the stream closes it; the other only flushes, leaving
	    		// the stream open for the owner.
	    		synchronized(lock) {
	    			if(closeStreams) {
	    				writer.close();
	    			} else {
	    				writer.flush();
	    			}
	    		}
            }
        }
    }	
    
    /**
     * Logs a failed backup with the error code matching the script's return code.
     */
	private void logBackupFailed(int returnCode) {
		ErrorCode errorCode = null;
		// Codes with no mapping, such as 1, leave errorCode null, and the failure is still logged.
		switch (returnCode) {
		case 10:
			errorCode = ErrorCode.CONNECTION_REFUSED;
			break;
		case 11:
			errorCode = ErrorCode.INCORRECT_USERNAME_PASSWORD;
			break;
		case 12:
			errorCode = ErrorCode.NO_ROUTE_TO_HOST;
			break;
		case 13:
			errorCode = ErrorCode.CANT_ACCESS_THE_TARGET_DIRECTORY;
			break;
		case 14:
			errorCode = ErrorCode.CANT_STORE_THE_BACKUP_IN_THE_TARGET_DIRECTORY;
			break;
		case 15:
			errorCode = ErrorCode.CONNECTION_CLOSED;
			break;
		case 20:
			errorCode = ErrorCode.BACKUP_ERROR;
			break;
		case 21:
			errorCode = ErrorCode.BACKUPS_MAXIMUM_REACHED;
			break;
		default:
			break;
		}

		errorLogger.error(MessageCode.BACKUP_CC_FINISHED_UPLOAD_FAILED, errorCode, null);
	}
}
