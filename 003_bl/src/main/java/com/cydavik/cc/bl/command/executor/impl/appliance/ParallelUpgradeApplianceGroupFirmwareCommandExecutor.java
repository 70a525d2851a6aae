/*
 * Runs a scheduled firmware upgrade for a group of appliances by starting one
 * ParallelUpgradeThread per appliance. Each thread submits a single-appliance upgrade command
 * through the CommandProcessor in its own system session. executeImpl picks the devices: the whole
 * group on a first run, otherwise the devices cached as failed for the task. On a first run it
 * also seeds the per-task status rows and status report. It then starts threads under two limits:
 * a JVM-wide cap shared by every executor through a static list, and the command's own parallel
 * count. The main loop and the threads share the fail and success buffers, the fail counter and
 * the failed-device list, and coordinate through wait/notify on the two running-thread lists; once
 * all threads finish, failed devices are cached for the next run, the outcome becomes a result or
 * an exception, and the report is rebuilt.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.firmware.FirmwareManager;
import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.LastCommandExecutionTimeReachedException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceUpgradeException;
import com.cydavik.cc.bl.command.CommandProcessor;
import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.impl.appliance.exception.FailedUpgradeApplianceGroupFirmwareException;
import com.cydavik.cc.bl.command.executor.impl.appliance.exception.UpgradeApplianceGroupFirmwareException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.ParallelUpgradeApplianceGroupFirmwareCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.firmware.Firmware;
import com.cydavik.cc.bl.objects.persistable.firmware.pk.FirmwarePK;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.exceptions.ReportProcessorException;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.cache.ApplianceGroupTaskCache;
import com.cydavik.cc.bl.security.exceptions.AASAuthorizationException;
import com.cydavik.cc.bl.session.SessionManager;
import com.cydavik.cc.bl.session.objects.CCSecurityContext;
import com.cydavik.cc.bl.session.objects.CCSessionID;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.protocol.rfp.event.ProgressEvent;
import com.cydavik.protocol.rfp.event.ProgressListener;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Executes a scheduled firmware upgrade of a group of appliances,
 * running the single appliance upgrades in parallel threads.
 */
public class ParallelUpgradeApplianceGroupFirmwareCommandExecutor extends ParallelUpgradeApplianceFirmwareCommandExecutor
{
    /**
     * Cap on upgrade threads running at once across every executor instance in the JVM, because it
     * is checked against the static list below; a new upgrade waits while the count is at or above
     * it.
     */
    private static final int MAX_ALLOWED_RUNNING_UPGRADE_THREADS = 50;

    private static final String UPGRADE_STATUS_REPORT_NAME = "UpgradeStatusReport";

    /**
     * Prepended to every message key this class looks up in CommandCenterCoreMessages, including
     * the keys passed to debug.
     */
    private static final String COMMAND_CENTER_CORE_MESSAGES_PREFIX = "com.cydavik.cc.bl.command.executor.impl.report.schedulable.UpgradeApplianceGroupFirmwareCommandExecutor.";

    /**
     * Its own monitor is both the lock and the wait/notify object: the main loop waits on it for a
     * free slot, and each thread removes itself and notifies it on finishing.
     */
    private static final List lstTotalRunningUpgradeThreads = new ArrayList(); //since it's a collection shared by more than one objects synchronization must be done

    private ApplianceManager appManager;
    private FirmwareManager firmwareManager;
    
    /**
     * Counts failed devices, except that a thread failing with UnsupportedDeviceUpgradeException
     * adds a message but no count; executeImpl compares it with the device count to tell total
     * failure from partial failure.
     */
    private int failCount;
    /**
     * These buffers, the counter and the list below are written by the main loop and by the
     * upgrade threads, in each case inside a block synchronized on allMessagesLock, and are reset
     * at the start of executeImpl.
     */
    private StringBuffer failMessages;
    private StringBuffer successMessages;
    private Collection newFailedAppliances;    
        
    /**
     * Kept in a field so the finally block of executeImpl can pass it to generateReport even when
     * the run fails early.
     */
    private ParallelUpgradeApplianceGroupFirmwareCommand cmd;
    
    private Object allMessagesLock = new Object();
    
    /**
     * Upgrade threads this executor started that have not yet finished, recreated on each run; its
     * monitor carries the handshake in which the main loop waits and the threads notify it on
     * finishing or at progress phase 5.
     */
    private List lstRunningThreads;
    
    // Listening mode of the ParallelUpgradeThread listeners; with 1 they wake the
    // main upgrade loop as soon as their upgrade reaches progress phase 5
    private int listenerType = 1; 

    // Set once the main loop only waits for the remaining threads to finish;
    // the threads then always notify it when they are done
    private boolean waitingForLastThreadsToFinish; 
    
	/**
	 * Maps the outcome once all threads are done. Total failure (failCount equal to the device
	 * count) gives FailedUpgradeApplianceGroupFirmwareException with the fail messages only. Other
	 * failures give UpgradeApplianceGroupFirmwareException, nested with
	 * UnsupportedDeviceUpgradeException when no counted failure occurred. A deadline passed at the
	 * last device gives LastCommandExecutionTimeReachedException, and any other exception is
	 * wrapped in a generic one. With an empty device list, failCount 0 equals size 0, so the run
	 * ends as a total failure.
	 */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
	
		appManager = BeanHelper.getApplianceManager();
		firmwareManager =BeanHelper.getFirmwareManager();
		waitingForLastThreadsToFinish = false;

		Collection appliancesPKs;
		cmd = (ParallelUpgradeApplianceGroupFirmwareCommand) command;
		TaskPK taskPK = cmd.getTaskPK();

		try {

			Long taskID = taskPK.getTaskID();
			
			ApplianceGroupTaskCache failedAppliancesCache = ApplianceGroupTaskCache.getInstance();

			Collection oldFailedAppliances = failedAppliancesCache.getFailedAppliances(taskID);

			Collection newAppliances = cmd.getAppliancePKs().keySet();

			// A null or empty cached list means a first run over the whole group; otherwise only
			// the devices that failed last time are retried.
			boolean firstExecution = (oldFailedAppliances == null) || oldFailedAppliances.isEmpty();

			// Devices that no longer exist are removed in place from both the cached failed list
			// and the command's device set before either is used.
			checkForDeletedDevices(oldFailedAppliances);
			
			checkForDeletedDevices(newAppliances);

			if (firstExecution) {
				appliancesPKs = cmd.getAppliancePKs().keySet();

				// Seeding runs only on a first run; insertInitialParallelUpgradeReportData also
				// returns early if rows for the task already exist.
				insertInitialParallelUpgradeReportData(taskID, appliancesPKs);
				insertUpgradeStatusReportData(taskPK, appliancesPKs);
				
			} else {
				appliancesPKs = oldFailedAppliances;
			}

			String successMessagesPrefix = CommandCenterCoreMessages
					.getString("TaskExecutionMessageOnPartialSuccess.SUCCESSFULL_DEVICES_PREFIX_MESSAGE");
			String failMessagesPrefix = CommandCenterCoreMessages
					.getString("TaskExecutionMessageOnPartialSuccess.FAILED_DEVICES_PREFIX_MESSAGE");

			// Both buffers start with their prefix; at the end, a fail buffer longer than its
			// prefix is how the run detects that any device failed, whether counted or not.
			failMessages = new StringBuffer(failMessagesPrefix);
			successMessages = new StringBuffer(successMessagesPrefix);

			StringBuffer allMessages = new StringBuffer();

			newFailedAppliances = new ArrayList();
			
			Calendar latestUpgradeStartTime = cmd.getLatestUpgradeStartTime();
			// When considered, this deadline is checked before each device's thread is started; a
			// device reached after it is recorded as failed instead of upgraded.
			boolean considerLatestUpgradeStartTime = cmd.isLatestUpgradeStartTimeConsidered();
			
			int parallelUpgradesCount = cmd.getParallelUpgradesCount();			
			failCount = 0;
			
			// A synchronized list, but compound steps on it are still done in blocks synchronized
			// on the list itself, which is also the monitor the threads notify.
			this.lstRunningThreads = Collections.synchronizedList(new ArrayList());
			
			Firmware firmware = null;

			Collection firmwaresForAppliance = null;
			// The firmware and the firmware list are fetched once, with the first device in the
			// loop, and then given to every device's command and thread.
			boolean upgradeFirmwareAndFirmwareFileRetrieved = false;
			boolean lastCommandExecutionTimeReached = false;

			for (Iterator it = appliancesPKs.iterator(); it.hasNext();) {
				AppliancePK appliancePK = (AppliancePK) it.next();
				Appliance appliance = null;
				String applianceName = "" + appliancePK.getId();
				
				if (!upgradeFirmwareAndFirmwareFileRetrieved) {

					try {
						debug("RETRIEVING_FIRMWARE_AND_FIRMWARE_FILE_FOR_UPGRADE_TASK", new Object[] { taskPK.getTaskID() });
						firmwaresForAppliance = firmwareManager.getAllFirmwaresForAppliance(this.getContext(), appliancePK);
						firmware = this.getCompatibleFirmwareType(cmd.getFirmwarePK(), firmwaresForAppliance);
						debug("FIRMWARE_AND_FIRMWARE_FILE_FOR_UPGRADE_TASK_RETRIEVED_SUCCESSFULLY", new Object[] { taskPK.getTaskID() });

						upgradeFirmwareAndFirmwareFileRetrieved = true;
					} catch (Exception e) {
						debug("FIRMWARE_AND_FIRMWARE_FILE_FOR_UPGRADE_TASK_RETRIEVAL_FAILED",  new Object[] { taskPK.getTaskID() });						
						// A failed fetch aborts the whole run rather than one device, before any
						// thread has started; the outer catch passes it on wrapped in a generic
						// exception.
						throw new Exception(CommandCenterCoreMessages.getString(COMMAND_CENTER_CORE_MESSAGES_PREFIX + "FIRMWARE_AND_FIRMWARE_FILE_FOR_UPGRADE_TASK_RETRIEVAL_FAILED", new Object[]{taskPK.getTaskID()}), e);
					}
				}

				// Each device gets its own single-appliance command, marked as part of a scheduled
				// parallel upgrade with restart after upgrade, and carrying the task key and the
				// shared firmware.
				ParallelUpgradeApplianceFirmwareCommand upgradeCommand = new ParallelUpgradeApplianceFirmwareCommand(cmd.getFirmwarePK(), appliancePK);
				upgradeCommand.setAskUser(cmd.shouldAskUser());
				upgradeCommand.setRestartAfterUpgrade(true);
				upgradeCommand.setTaskPK(taskPK);
				upgradeCommand.setScheduledParallelUpgrade(true);				
				upgradeCommand.setFirmware(firmware);
				
				// The thread's constructor registers the thread as the command's progress
				// listener, so it can wake the main loop at progress phase 5.
				ParallelUpgradeThread parallelThread = new ParallelUpgradeThread(taskPK, upgradeCommand, firmwaresForAppliance);
				
				///Since access to this list should be synchronized (multithreaded access) use the object as key
                synchronized (lstTotalRunningUpgradeThreads) {
					
					// Waiting for a JVM-wide slot is bounded: wait(1000) releases the monitor so
					// finishing threads can remove themselves, and after more than an hour
					// (3,600,000 ms) of waiting this device fails with an exception.
					long waitStartTime = System.currentTimeMillis();
					long oneHour = 1000 * 60 * 60;
					
					try {

						while (lstTotalRunningUpgradeThreads.size() >= MAX_ALLOWED_RUNNING_UPGRADE_THREADS) {
							try {						
								// An interrupt only leads to the next size and time check.
								lstTotalRunningUpgradeThreads.wait(1000);
							} catch (InterruptedException e) {
							}
							
							if (System.currentTimeMillis() - waitStartTime > oneHour) {
					            if( logger.isEnabledFor ( Level.ERROR ) ){
					                logger .error ( CommandCenterCoreMessages.getString ( COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_NO_DATABASE_CONNECTIONS_AVAILABLE", new Object[] {new Integer(MAX_ALLOWED_RUNNING_UPGRADE_THREADS)}));
					            }
						
								throw new Exception(CommandCenterCoreMessages.getString(COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_NO_DATABASE_CONNECTIONS_AVAILABLE", new Object[] {new Integer(MAX_ALLOWED_RUNNING_UPGRADE_THREADS)}));
							}							
						}						
						
	                    // Both times are truncated to the minute. With a deadline of 10:30, a
	                    // device reached at 10:30:59 still starts, while one reached at 10:31:00
	                    // fails.
	                    if (considerLatestUpgradeStartTime) {
	                        Calendar now = new GregorianCalendar();
	                        Format formatter = new SimpleDateFormat("MMMM dd, yyyy HH:mm");
	                                                
	                        // Make sure we remove ms and seconds
	                        now.set(GregorianCalendar.MILLISECOND, 0);
	                        now.set(GregorianCalendar.SECOND, 0);
	                        
	                        latestUpgradeStartTime.set(GregorianCalendar.MILLISECOND, 0);
	                        latestUpgradeStartTime.set(GregorianCalendar.SECOND, 0);
	                        
	                        debug( "UPGRADE_WINDOW_RESTRICTED", new Object[]{now.getTime().toString(), latestUpgradeStartTime.getTime().toString(), taskPK.getTaskID() });
	                        		
	                        if (now.after(latestUpgradeStartTime)) {
	                            throw new LastCommandExecutionTimeReachedException (
	                                    CommandCenterCoreMessages.getString ( COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_UNABLE_TO_UPGRADE_DEVICE_LATEST_UPGRADE_TIME_REACHED", 
	                                    		new Object[] {formatter.format(latestUpgradeStartTime.getTime())} ) );
	                        }
	                    }
	                    
	                    // The slot is taken while still holding the monitor, after both checks
	                    // pass, so no other executor can claim it between the check and the add.
	                    lstTotalRunningUpgradeThreads.add(parallelThread);
	                    
					} catch (Exception e) {	

						try {
							// A slot timeout or a passed deadline fails only this device. Its name
							// is looked up for the message, and the name stays the numeric id when
							// that lookup fails.
							appliance = appManager.getAppliance(this.getContext(), appliancePK, false);
							applianceName = appliance.getName();
						} catch (Exception ignored){
					        if( logger.isEnabledFor ( Level.ERROR ) ){
					            logger .error ( 
					                    CommandCenterCoreMessages.getString ( COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_UNABLE_TO_GET_DEVICE_OR_FIRMWARE",
					                            new Object[] { ignored.getMessage() } ) );
					        }
						}
						
						debug ("APPLIANCE_UPGRADE_WONT_START", new Object[] { taskPK.getTaskID(), appliancePK.getId() });							
						
						synchronized (allMessagesLock) {
							newFailedAppliances.add(appliancePK);
							String failMessage = CommandCenterCoreMessages.getString ( COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_UNABLE_TO_UPGRADE_DEVICE", 
									  new Object[] {applianceName, e.getMessage()});
							
							failMessages.append("  ");
							failMessages.append(failMessage);
							failMessages.append("\n");								
							++failCount;
						}
						
						// Only on the last device does the deadline failure end the task, once the
						// running threads finish, with a LastCommandExecutionTimeReachedException that
						// carries the collected messages. Earlier devices just continue to the next
						// one, which also fails the check.
						if ( e instanceof LastCommandExecutionTimeReachedException && !it.hasNext()) {
							lastCommandExecutionTimeReached = true;
						}
						
						// No thread is started for this device; the loop goes on to the next one.
						continue;
					}
                }

				// Adding and starting happen under the list's monitor, so the new thread cannot
				// remove itself or notify until the main loop releases the monitor, at the
				// earliest inside wait().
				synchronized (lstRunningThreads) {
					lstRunningThreads.add(parallelThread);						
					parallelThread.start();
					
					debug ("APPLIANCE_UPGRADE_THREAD_STARTED", new Object[] { taskPK.getTaskID(), appliancePK.getId() });
					
					// With a parallel count of 3, the first two threads start without waiting and
					// the main loop waits after the third. It then waits once per further device.
					// Because the wait is not in a loop, one wake from a finishing thread or a
					// phase 5 event starts the next device, so more than three can be running
					// after a phase 5 wake.
					if (lstRunningThreads.size() < parallelUpgradesCount) {
						continue;
					}

					//If there are more upgrades to execute and we have reached required parallel upgrades count wait for one of the running threads to finish
					if (it.hasNext()) {
						debug ("WAITING_FOR_A_THREAD_TO_FINISH", new Object[] { String.valueOf(lstRunningThreads.size()), String.valueOf(parallelUpgradesCount), taskPK.getTaskID() });
				
						try {
							lstRunningThreads.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}						
				}
			}

			//wait for the last threads to finish
			synchronized (lstRunningThreads) { 
                // The flag is set under the monitor before waiting, so no thread can finish
                // between the flag and the first check; the while loop re-checks the size after
                // every wake.
                waitingForLastThreadsToFinish = true;
				while (lstRunningThreads.size() > 0) {
					debug ("WAITING_FOR_LAST_THREADS_TO_FINISH", new Object[] { String.valueOf(lstRunningThreads.size()), taskPK.getTaskID() });						
					try {
						lstRunningThreads.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

            // The combined text is the success part, a newline and indent, then the fail part. All
            // exceptions below use it except total failure, which carries the fail part only.
            allMessages.append(successMessages);
            allMessages.append("\n  ");
			allMessages.append(failMessages);

			// The cache of failed devices is replaced by this run's list, so the next run retries
			// just those devices, or the whole group when nothing failed.
			failedAppliancesCache.resetFailedAppliances(taskID, newFailedAppliances);

			// The deadline outcome is reported ahead of any other, even when every device failed.
			if (lastCommandExecutionTimeReached) {
				throw new LastCommandExecutionTimeReachedException(allMessages.toString());
			}

			// The count compared here is this run's device count, which on a retry is the size of
			// the previous failed list after deleted devices were removed.
			if (failCount == appliancesPKs.size()) {
				throw new FailedUpgradeApplianceGroupFirmwareException(failMessages.toString());				
			} else if (failMessages.length() > failMessagesPrefix.length()) {
				// Reached when fail messages exist but none was counted, meaning all failures came
				// from threads raising UnsupportedDeviceUpgradeException; the nested cause marks
				// that case for the caller.
				if (failCount == 0) {
                    throw new UpgradeApplianceGroupFirmwareException(allMessages.toString(), 
                            new UnsupportedDeviceUpgradeException(allMessages.toString()));
				} else {				
					throw new UpgradeApplianceGroupFirmwareException(allMessages.toString());
				}
			}
		} catch (Exception e) {
			// The three outcome exceptions pass through unchanged; anything else, such as a failed
			// firmware fetch, is wrapped with a generic message.
			if (!(e instanceof UpgradeApplianceGroupFirmwareException ||
                    e instanceof FailedUpgradeApplianceGroupFirmwareException ||
					e instanceof LastCommandExecutionTimeReachedException)) {
				
				throw new Exception( CommandCenterCoreMessages.getString ( COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_UNABLE_TO_UPGRADE_ALL"), e);
			} else {
				throw e;
			}
		} finally {
			try {
				// The report is rebuilt after success and failure alike; its own errors are only
				// printed, so they never replace the run's outcome.
				generateReport(cmd, taskPK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Reached only when the device list was not empty and no device added a fail message.
		return new SuccessCommandResult();
	}

	/**
	 * Removes, through the iterator and so in place, each key for which the appliance manager
	 * reports no appliance; a null collection is left alone.
	 */
	private void checkForDeletedDevices(Collection appliancesPKs) throws ApplianceManagerException {
		if (appliancesPKs == null)
			return;
			
		for (Iterator iterator=appliancesPKs.iterator(); iterator.hasNext();) {
			AppliancePK appliancePK = (AppliancePK)iterator.next();
			if (! appManager.isApplianceExistant(appliancePK)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Looks up and formats the prefixed message only when DEBUG is enabled, so the disabled case
	 * costs just one level check.
	 */
	private void debug(String commandCenterCoreMessage, Object[] messageParams) { 
        if( logger.isEnabledFor( Level.DEBUG ) ){
        	String msg = CommandCenterCoreMessages.getString (COMMAND_CENTER_CORE_MESSAGES_PREFIX + commandCenterCoreMessage, messageParams);
        	logger .debug ( msg );                
        }		
	}
	
    /**
     * Creates the initial UpgradeStatusReport of the task with an empty content.
     * 
     * @param taskPK
     * @param appliancesPKs
     */
	private void insertUpgradeStatusReportData(TaskPK taskPK, Collection appliancesPKs) {
	    StringBuffer emptyReportContent = new StringBuffer("");
	    
	    try {	    
		    Report report = new Report();
		    report.setTaskPK(taskPK);
		    report.setReportName(UPGRADE_STATUS_REPORT_NAME);
		    report.setReportFormat(new Integer(1));
		    report.setReportCreationDate(new Date());
		    report.setReportContent(emptyReportContent);
		    
		    // The report is stored through ReportProcessor with no data; a
		    // ReportProcessorException is printed and the run continues without it.
		    ReportProcessor processor = new ReportProcessor();
		    processor.processReport(report, null);
			
		} catch (ReportProcessorException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Inserts one row per device for the task, holding the not-started status code and the
	 * device's current firmware version, unless rows for the task already exist. Query failures
	 * are printed and swallowed, so the upgrade still runs.
	 */
	private void insertInitialParallelUpgradeReportData(Long taskID, Collection appliancesPKs) {
        final String SELECT = " SELECT ";
        final String UNION = " UNION";
        final String COMMA = ", ";
        final String QUOTE = "'";
        
		try {			
			QueryManager qm = BeanHelper.getQueryManager();
			
			Map queryParams = new HashMap();
			queryParams.put("taskID", taskID);
			QueryResult result = qm.executeQuery("CHECK_FOR_INITIAL_PARALLEL_UPGRADE_DATA", queryParams);
			
			if (result != null && ! result.getResultRows().isEmpty()) {
				QueryResultRow row = result.getResultRows().iterator().next();
				int taskIDsCount = ((Long)row.getColumnValue("taskIDsCount")).intValue();
				if (taskIDsCount > 0) {
					return;
				}
			}
			
			queryParams = new HashMap();
			queryParams.put("statusCode", MessageCode.UPGRADE_DEVICE_NOT_STARTED.getTextCode());
			result = qm.executeQuery("GET_PARALLEL_UPGRADE_STATUS_MESSAGE_CODE", queryParams);
			// Stays -1 when no row matches the not-started text code, and that value is then
			// written for every device.
			int statusCode = -1;					
			if (result != null && ! result.getResultRows().isEmpty()) {
				QueryResultRow row = result.getResultRows().iterator().next();
				statusCode = ((Integer)row.getColumnValue("statusCode")).intValue();						
			}
			
			StringBuffer buffer = new StringBuffer();						
			
			// Builds a SELECT ... UNION chain. Take task 42, devices 7 and 9 with versions v1 and
			// v2, and status code 3: the result is " SELECT 42, 7, 3, 'v1' UNION SELECT 42, 9, 3,
			// 'v2'", which fills the Values part of the dynamic insert.
			for (Iterator iter=appliancesPKs.iterator(); iter.hasNext();) {
				
				try {
					AppliancePK appliancePK = (AppliancePK)iter.next();			
					Appliance appliance = appManager.getAppliance(ctx, appliancePK);
					
					buffer.append(SELECT);
					buffer.append(taskID);
					buffer.append(COMMA);
					buffer.append(((AppliancePK)appliance.getPrimaryKey()).getId());
					buffer.append(COMMA);			
					buffer.append(statusCode);
					buffer.append(COMMA);
					buffer.append(QUOTE);
					// quotes are doubled so the version stays a single SQL literal
					buffer.append(String.valueOf(appliance.getFirmwareVersion()).replace("'", "''"));
					buffer.append(QUOTE);
					
					if (iter.hasNext()) {
						buffer.append(UNION);
					}
					
				} catch (ApplianceManagerException e) {
					// A device that fails to load is skipped with its error printed; a UNION
					// already appended after the previous device then joins directly to the next
					// SELECT.
					e.printStackTrace();
				}				
			}

			// A dangling UNION left when the last devices fail to load is removed.
			if (buffer.toString().endsWith(UNION)) {
				buffer.setLength(buffer.length() - UNION.length());
			}

			// When no device loaded, nothing is inserted.
			if (buffer.length() > 0 ) {
				Map dynamicParts= new HashMap();
				dynamicParts.put("Values", buffer.toString());
				qm.executeDynamicQuery("INSERT_INITIAL_PARALLEL_UPGRADE_DATA", dynamicParts);
			}

		} catch (QueryException e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Rebuilds the task's report from its stored rows. The header states whether the parallel
	 * upgrade task is complete, and the footer gives the latest upgrade start time, formatted as
	 * MM/dd/yyyy HH:mm z, only when that limit is considered.
	 */
	private void generateReport(ParallelUpgradeApplianceGroupFirmwareCommand parallelUpgradeCommand, TaskPK taskPK) throws Exception  {
		
		/****EXTRACT latest upgrade date time****/
		String dateAsString = null;

		if (parallelUpgradeCommand != null) {
			// A null start time leaves date null, so no date is formatted.
			Date date = parallelUpgradeCommand.getLatestUpgradeStartTime() != null
					? parallelUpgradeCommand.getLatestUpgradeStartTime().getTime() : null;
			if (date != null && parallelUpgradeCommand.isLatestUpgradeStartTimeConsidered()) {
				dateAsString = new SimpleDateFormat("MM/dd/yyyy HH:mm z").format(date);
			}
		}

		ReportManager reportManager = BeanHelper.getReportManager();
		Report report = reportManager.getReportByTaskPK(taskPK);
		boolean taskCompleted = reportManager.isParallelUpgradeTaskCompleted(ctx, taskPK);
		String taskStatus = taskCompleted ? CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateParallelUpgradeReportCommandExecutor.UPGRADE_TASK_STATUS_COMPLETED") : 
			CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateParallelUpgradeReportCommandExecutor.UPGRADE_TASK_STATUS_INCOMPLETED");						
		
		String overallStatusMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateParallelUpgradeReportCommandExecutor.UPGRADE_TASK_OVERALL_STATUS", 
				new Object[]{taskStatus});
		
		report.setReportHeader(overallStatusMessage);

		if (parallelUpgradeCommand.isLatestUpgradeStartTimeConsidered()) {						
			String latestUpgradeStartDateMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateParallelUpgradeReportCommandExecutor.LATEST_UPGRADE_START_DATE", 
					new Object[]{dateAsString});
			
			report.setReportFooter(latestUpgradeStartDateMessage);
		}
		
		Collection upgradeParallelReportData = reportManager.getParallelUpgradeTaskReportData(ctx, taskPK);
				
		ReportProcessor processor = new ReportProcessor();
		processor.processReport(report, upgradeParallelReportData, true);
	}	
	
	/**
	 * Linear search of the list for the firmware whose key equals pk. It returns null for a null
	 * pk or list or when nothing matches, which leaves each thread to look the firmware up itself.
	 */
	private Firmware getCompatibleFirmwareType(FirmwarePK pk, Collection allowedFirmwares) {
		if (pk == null || allowedFirmwares == null) {
			return null;
		}

		for (Iterator it = allowedFirmwares.iterator(); it.hasNext();) {
			Firmware firmware = (Firmware) it.next(); 
			if (pk.equals(firmware.getPrimaryKey())) {
				return firmware;
			}
		}

		return null;
	}	
	
	/***
	 * Inner class, so that it can access the executor's state.
	 */
    private class ParallelUpgradeThread extends Thread implements ProgressListener {

		private ParallelUpgradeApplianceFirmwareCommand applianceFirmwareCommand;
		private Firmware firmware;
		private Collection firmwaresForAppliance;		
		private AppliancePK appliancePK;
        /**
         * Set once progressChanged has woken the main loop for this thread; run then skips its own
         * notify unless the main loop is in its final wait.
         */
        private boolean mainUpgradeLoopNotifiedByThread;
		
		/**
		 * Takes the device key and firmware from the command and names the thread after the task
		 * and device ids.
		 */
		public ParallelUpgradeThread(TaskPK taskPK, ParallelUpgradeApplianceFirmwareCommand applianceFirmwareCommand, Collection firmwaresForAppliance) {
			this.applianceFirmwareCommand = applianceFirmwareCommand;
			this.appliancePK = applianceFirmwareCommand.getAppliancePk();
			this.firmware = applianceFirmwareCommand.getFirmware();
			this.firmwaresForAppliance = firmwaresForAppliance;
			setName("Parallel Upgrade Thread [TaskID: " + taskPK.getTaskID() + "] [DeviceID: " + appliancePK.getId() + "]");			
			this.mainUpgradeLoopNotifiedByThread = false;
            applianceFirmwareCommand.setProgressListener(this);
		}	
		
		/**
		 * Upgrades one device synchronously in this thread, then records success or failure in the
		 * shared buffers and frees its slot in both thread lists. The frees follow every outcome,
		 * because exceptions from the upgrade are caught.
		 */
		public void run() {
			
			Appliance appliance = null;
			String applianceName = null;
			
			long upgradeStartTime = System.currentTimeMillis();
			long upgradeElapsedTime = 0;			
			boolean isFirmwareDeleted = false;

			String failMessage = null;

			try {
				try {
					// A failed lookup leaves appliance and applianceName null; the upgrade is
					// still attempted, and messages then show a null name.
					appliance = appManager.getAppliance(ParallelUpgradeApplianceGroupFirmwareCommandExecutor.this.getContext(), appliancePK, false);
					applianceName = appliance.getName();
				} catch (Exception ignored){
			        if( logger.isEnabledFor ( Level.ERROR ) ){
			            logger .error (
			                    CommandCenterCoreMessages.getString ( COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_UNABLE_TO_GET_DEVICE_OR_FIRMWARE",
			                            new Object[] { ignored.getMessage() } ) );
			        }
				}
												
				FirmwarePK firmwarePK = applianceFirmwareCommand.getFirmwarePk();
				
				// The firmware is looked up by key only when the command carries none; not finding
				// it marks the firmware as deleted.
				if (firmware == null && firmwarePK != null) {
					firmware = firmwareManager.findFirmwareByPK(ParallelUpgradeApplianceGroupFirmwareCommandExecutor.this.ctx, firmwarePK);
					if (firmware == null) {
						isFirmwareDeleted = true;
					}
				}

				// The device is refused before a session is created when the firmware is unknown:
				// missing firmware when it was deleted, wrong firmware when it is absent from the
				// device's list. Both raise UnsupportedDeviceUpgradeException, which adds a
				// message but no fail count.
				if (appliance != null && firmwaresForAppliance != null && firmware == null) {
					if (isFirmwareDeleted) {
					throw new UnsupportedDeviceUpgradeException ( 
							CommandCenterCoreMessages.getString ( 
									COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_MISSING_FIRMWARE"));							
					} else {
						throw new UnsupportedDeviceUpgradeException ( 
								CommandCenterCoreMessages.getString ( 
										COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_WRONG_FIRMWARE"));
					}		
				}
								
				SessionManager sessionManager = BeanHelper.getSessionManager();
				// Each upgrade runs in its own new session, with a system security context for the
				// super user (null if that name cannot be read) and the remote address of the
				// executor's context.
				CCSessionID sessionId = sessionManager.createSession();
				
				String superUserName = null;

                try {
                    superUserName = BeanHelper.getUserManager().getSuperUserName();
                } catch (Exception ignored) {
                    logger.warn(ignored);
                }
                
                SystemCCRequestContext requestContext = new SystemCCRequestContext();
                CCSecurityContext securityContext = new SystemCCSecurityContext(
                        superUserName );
                
                requestContext.setRemoteAddr(ParallelUpgradeApplianceGroupFirmwareCommandExecutor.this.ctx.getRemoteAddr());
                sessionManager.assosiateRequestContext(sessionId, requestContext);
                sessionManager.assosiateSecurityContext(sessionId, securityContext);
                
				CommandProcessor commandProcessor = BeanHelper.getCommandProcessor(); 
				// Blocks until the single-device upgrade returns; elapsed time is measured only
				// when it completes without an exception.
				commandProcessor.execute(sessionId, applianceFirmwareCommand);
                
				upgradeElapsedTime = System.currentTimeMillis() - upgradeStartTime;

			} catch (Exception e) {				
				// For a CommandException the nested cause is logged, or a permission message
				// instead when that cause is an AASAuthorizationException.
				if (e instanceof CommandException) {
					if(logger .isEnabledFor ( Level.ERROR )) {
						Throwable nestedThrowable = ((CommandException ) e).getNestedThrowable();
						
						if (nestedThrowable instanceof AASAuthorizationException) {
							logger .error (
									CommandCenterJbossMessages.getString ( "com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_UNABLE_TO_PROCESS_COMMAND" ), 
									new Exception ( CommandCenterJbossMessages.getString ( "com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_USER_HAS_NO_PERMISSIONS" ) ) );						
						} else {
							logger .error (
									CommandCenterJbossMessages.getString ( "com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_UNABLE_TO_PROCESS_COMMAND" ), 
									(Exception) ( (CommandException ) e ).getNestedThrowable());
						}			
					}
				}				

				synchronized (allMessagesLock) {					
					newFailedAppliances.add(appliancePK);					
					failMessage = CommandCenterCoreMessages.getString ( COMMAND_CENTER_CORE_MESSAGES_PREFIX+"EXCEPTION_UNABLE_TO_UPGRADE_DEVICE", new Object[] {applianceName, e.getMessage()});
					failMessages.append("  ");
					failMessages.append(failMessage);
					failMessages.append("\n");
					if(!(e instanceof UnsupportedDeviceUpgradeException)) {
					    ++failCount;
					}
				}												
			}

			synchronized (allMessagesLock) {
				// A null failMessage means no exception was caught, so the device counts as
				// successful.
				if (failMessage == null) {

					successMessages.append("  ");		

					// We handle successful case of rdm as a special case, because we include
					// more kinds of information.
					if (appliance instanceof RDMAppliance) {
						SimpleDateFormat dateFormater = new SimpleDateFormat("HH:mm:ss");
						String upgradeTime=null;
						// Elapsed milliseconds are split into zero-padded hours, minutes and
						// seconds: 3,725,000 ms gives 1 h, 2 min and 5 s, so "01:02:05". An
						// elapsed time of 0 leaves upgradeTime null in the message.
						if (upgradeElapsedTime>0) {
							final long SECOND=1000, MINUTE=SECOND*60, HOUR=MINUTE*60;
							final String COLON=":";
							final String EMPTY_STRING="";
							final String ZERO="0";
							
							long numHours=upgradeElapsedTime/HOUR;
							upgradeElapsedTime%=HOUR;
							long numMinutes=upgradeElapsedTime/MINUTE;
							upgradeElapsedTime%=MINUTE;
							long numSeconds=upgradeElapsedTime/SECOND;
							
							String hours=numHours<10L?ZERO+numHours:""+numHours;
							String minutes=numMinutes<10L?ZERO+numMinutes:""+numMinutes;
							String seconds=numSeconds<10L?ZERO+numSeconds:""+numSeconds;
							
							upgradeTime=hours+COLON+minutes+COLON+seconds;
						}
						
						RDMAppliance rdmAppliance = (RDMAppliance) appliance;						
						// The RDM line also gives the IP address, the start clock time, the
						// elapsed time, the version held by the appliance object fetched before
						// the upgrade, and the target firmware version.
						successMessages.append(CommandCenterJbossMessages.getString ( "TaskExecutionMessageOnSuccess.PARALLEL_FIRMWARE_UPGRADE_DEVICE",
								new Object[] {applianceName,
											  rdmAppliance.getIpAddress(),
											  dateFormater.format(new Date(upgradeStartTime)),
											  upgradeTime,
											  rdmAppliance.getFirmwareVersion(),
											  firmware.getVersion()}));						
					} else {
						successMessages.append(applianceName);
						successMessages.append("\n");
					}
				}
			}
			
			// Frees the JVM-wide slot; notify wakes a single waiting executor, which then
			// re-checks the total.
			synchronized (lstTotalRunningUpgradeThreads) {
				lstTotalRunningUpgradeThreads.remove(this); //removed before notifying, so the waiting loop sees the new total
				lstTotalRunningUpgradeThreads.notify();				
			}						
				
			synchronized (lstRunningThreads) {
				lstRunningThreads.remove(this);
				
				// During the final wait every finish must notify, as the loop ends only when it
				// sees the list empty. Before that, a thread that already woke the loop at phase 5
				// stays quiet, so one thread does not let the loop start two new upgrades.
				if (waitingForLastThreadsToFinish || !mainUpgradeLoopNotifiedByThread) {
					lstRunningThreads.notify();
				}					
			}			
		}

		// Wakes the main upgrade loop once the upgrade reaches progress phase 5,
		// so that the next upgrade can be started
		public void progressChanged(ProgressEvent e) {			
			if (
					listenerType == 1
					&&
					e.getEventPhase() == 5
			) {
                // The flag is set under the list's monitor, the same one run reads it under.
                synchronized (lstRunningThreads) {
                    lstRunningThreads.notify();
                    mainUpgradeLoopNotifiedByThread = true;
                }    
			}
		}
		
		
		/**
		 * Start and end events are ignored; only phase changes can wake the main loop.
		 */
		public void progressStarted(int progressType) {}
        public void progressEnded(int progressType) {}
		
		/**
		 * Sets the executor-wide mode, so it changes the behaviour of every thread of this
		 * executor, not only this one.
		 */
		public void setListenerType(int listenerType) {
			ParallelUpgradeApplianceGroupFirmwareCommandExecutor.this.listenerType = listenerType;
		}

	}    
    
}
