/*
 * Resets a batch of appliances for a scheduled task inside one user transaction, and records each
 * device's progress in restart report rows from which a report is later built. A run takes either
 * the devices that failed last time, from a shared per-task cache, or all devices in the command.
 * It seeds the report rows and the report item, then resets the devices one by one, setting status
 * and start/end times around each reset. Failed devices are written back to the cache, any failure
 * throws so the transaction rolls back, and the report is regenerated in every case.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.executor.impl.appliance.exception.FailedResetAppliancesException;
import com.cydavik.cc.bl.command.executor.impl.appliance.exception.ResetAppliancesException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.ResetAppliancesCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.report.Report;
import com.cydavik.cc.bl.objects.persistable.scheduler.Task;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.query.QueryManager;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.query.objects.QueryResult;
import com.cydavik.cc.bl.query.objects.QueryResultRow;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.exceptions.ReportManagerException;
import com.cydavik.cc.bl.report.processor.ReportProcessor;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.cache.ApplianceGroupTaskCache;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;

public class ResetAppliancesCommandExecutor extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		ResetAppliancesCommand command = (ResetAppliancesCommand) cmd;
		
		TaskPK taskPK = command.getTaskPK();
		Long taskID = taskPK.getTaskID();
		
		try {
			getContext().getEJBSessionContext().getUserTransaction().begin();
			
			ApplianceManager applianceManager = BeanHelper.getApplianceManager();
			
			// A null interval means no pause between devices. Otherwise it is taken as seconds.
			int interval = (command.getInterval() == null ? 0 : command.getInterval().intValue());
			
			/* ApplianceGroupTaskCache contains the PKs of
			 * Appliance's whose initial restart had failed
			 */
			ApplianceGroupTaskCache failedAppliancesCache = ApplianceGroupTaskCache.getInstance();
			// A non-empty cache means this is a retry run, so only the previously failed devices
			// are reset; the initial report rows and report item are inserted only when missing.
			Collection appliancePKs = failedAppliancesCache.getFailedAppliances(taskID); 
			if (appliancePKs == null || appliancePKs.isEmpty()) {
				appliancePKs = command.getAppliancePKs();
			}
			/* both calls insert only when no data exists yet for the task, e.g. after a rollback */
			insertInitialRestartDevicesReportData(applianceManager, taskPK, command.getAppliancePKs());
			// Seeding uses the full PK list from the command even on a retry run. When rows
			// already exist, every device of the command has its status set back to not started,
			// not just the ones retried.
			insertRestartDevicesReportData(command.getReport(), taskPK, command.getAppliancePKs());
			
			String failMessage = null;
			// Failures are appended after the localized prefix, so a length above the prefix
			// length later means at least one device failed.
			String failMessagesPrefix = CommandCenterCoreMessages.getString("TaskExecutionMessageOnPartialSuccess.FAILED_DEVICES_PREFIX_MESSAGE");
			StringBuffer failMessages = new StringBuffer(failMessagesPrefix);
			int failCount = 0;
			/* newFailedAppliances will contain
			 * all Appliance PKs whose initial restart has failed
			 * in the current run
			 */
			Collection newFailedAppliances = new ArrayList();
			
			Iterator it = appliancePKs.iterator();
			while (it.hasNext()) {
				AppliancePK appliancePK = (AppliancePK) it.next();
				Appliance appliance = null;
				// The numeric id is the device label in the failure message unless the name can be
				// loaded after a failed reset.
				String applianceName = "" + appliancePK.getId();
				try {
					// Per device the order is start time, started status, reset, success status.
					// The finally block sets the end time whether the reset succeeded or failed.
					updateRestartStartEndTime(true, taskPK, appliancePK);
					changeRestartStatus(taskPK, appliancePK, MessageCode.RESTART_DEVICE_STARTED);
					applianceManager.resetAppliance(getContext(), appliancePK);
					changeRestartStatus(taskPK, appliancePK, MessageCode.RESTART_DEVICE_FINISHED_SUCCESS);
				} catch (ApplianceManagerException e) {
					try {
						appliance = applianceManager.getAppliance(getContext(), appliancePK, false);
						applianceName = appliance.getName();
					} catch (Exception ignored) {
						if (logger.isEnabledFor(Level.ERROR)) {
							logger.error(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.ResetAppliancesCommandExecutor.EXCEPTION_UNABLE_TO_GET_DEVICE", new Object[] {ignored.getMessage()}));
						}
					}
					failMessage = CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.ResetAppliancesCommandExecutor.EXCEPTION_UNABLE_TO_RESET_DEVICE", new Object[] {applianceName, e.getMessage()});
					// Each failure adds one indented line, e.g. prefix + "  <message for one
					// device>\n".
					failMessages.append("  ").append(failMessage).append("\n");
					failCount++;
					newFailedAppliances.add(appliancePK);
					changeRestartStatus(taskPK, appliancePK, MessageCode.RESTART_DEVICE_FINISHED_FAILURE);
				} finally {
					updateRestartStartEndTime(false, taskPK, appliancePK);
				}
				
				// With interval 5 this waits 5000 ms after each device, the last one included. An
				// interruption ends only the pause, and the loop goes on with the next device.
				if (interval > 0) {
					try {
						synchronized (this) {
							this.wait(interval * 1000);
						}
					} catch (InterruptedException ignored) {}
				}
			}
			
			// The failed list replaces the cache entry; when everything succeeds the entry from an
			// earlier run is replaced by an empty list.
			failedAppliancesCache.resetFailedAppliances(taskID, newFailedAppliances);
			
			// All-failed and some-failed are told apart by exception type. With 3 PKs, 3 failures
			// throw FailedResetAppliancesException and 1 failure throws ResetAppliancesException.
			// Both are caught below and rolled back.
			if (failCount == appliancePKs.size()) {
				throw new FailedResetAppliancesException(failMessages.toString());
			} else if (failMessages.length() > failMessagesPrefix.length()) {
				throw new ResetAppliancesException(failMessages.toString());
			}
			
			// Commit is reached only when no device failed and no other exception occurred.
			getContext().getEJBSessionContext().getUserTransaction().commit();
		} catch(Exception e) {
			// Every exception from the try block, including the two failure exceptions thrown
			// above, rolls back the transaction and is rethrown wrapped with a localized message.
			getContext().getEJBSessionContext().getUserTransaction().rollback();			
			throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.GenerateRestartDevicesReportCommandExecutor.EXCEPTION_UNABLE_TO_GENERATE_REPORT"),e);
		} finally {
			try {
				// Runs after commit or rollback. Its own errors are only printed, so they neither
				// replace the rethrown exception nor stop the success result.
				generateReport(command, taskPK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return new SuccessCommandResult();
	}

    /**
     * Inserts one report row per device of the task with the not-started status, unless rows for
     * the task already exist, in which case it only resets their status. Query errors are printed
     * and swallowed, and the reset run continues without seed rows.
     */
    private void insertInitialRestartDevicesReportData(ApplianceManager applianceManager, TaskPK taskPK, Collection appliancesPKs) {
    	final String SELECT = " SELECT ";
    	final String UNION = " UNION";
    	final String COMMA = ", ";
        final String QUOTE = "'";
        
        try {
	    	QueryManager qm =  BeanHelper.getQueryManager();
	    	Map queryParams = new HashMap();
	        queryParams.put("taskID", taskPK.getTaskID());
	        
	        // There should be no data for the selected task if this is not a reset of failed devices, 
	        // thus we need to insert initial data
	        QueryResult result = qm.executeQuery("CHECK_FOR_INITIAL_RESTART_DEVICES_DATA", queryParams);
	        if (result != null && !result.getResultRows().isEmpty()) {
	               QueryResultRow row = result.getResultRows().iterator().next();
	               // The count column is read as a Long. Any count above zero means the rows were
	               // seeded by an earlier run of this task.
	               int taskIDsCount = ((Long)row.getColumnValue("taskIDsCount")).intValue();
	               
	               if (taskIDsCount > 0) {
	                      //Update status to "double check" that the inserted tuples have correct status
	                      Iterator iter = appliancesPKs.iterator();
	                      while(iter.hasNext()) {
	                    	  AppliancePK appliancePK = (AppliancePK)iter.next();
	                    	  changeRestartStatus(taskPK, appliancePK, MessageCode.RESTART_DEVICE_NOT_STARTED);
	                      }
	                      return; // the rest of the method will not run
	               }
	        }
	        
	       // Get status message code (-1 if not found)
		   queryParams = new HashMap();
	       queryParams.put("statusCode", MessageCode.RESTART_DEVICE_NOT_STARTED.getTextCode());
	
	       result = qm.executeQuery("GET_RESTART_DEVICES_STATUS_MESSAGE_CODE", queryParams);
	       int statusCode = -1;
	       if (result != null && !result.getResultRows().isEmpty()) {
	              QueryResultRow row = result.getResultRows().iterator().next();
	              statusCode =  (Integer) row.getColumnValue("statusCode");
	       }
	    
	        
	    	// Builds a SELECT ... UNION SELECT ... list that fills the Values part of the insert
	    	// query. For task 7, device 12 named A'b without an IP and status 3, the row is "
	    	// SELECT 7, 12, 'A''b', NULL, 3".
	    	StringBuffer buffer = new StringBuffer();
	    	// get Appliances from DB
	    	Iterator iter = appliancesPKs.iterator();
	        while(iter.hasNext()) {
	        	try {
		        	AppliancePK appliancePK = (AppliancePK)iter.next();
		        	// A device that cannot be loaded is printed and skipped, so it gets no row.
		        	Appliance appliance = applianceManager.getAppliance(ctx, appliancePK);
		        	
		        	//Create row for a single appliance
		        	buffer.append(SELECT).append(taskPK.getTaskID()).append(COMMA);
		        	buffer.append(((AppliancePK)appliance.getPrimaryKey()).getId()).append(COMMA);
		        	buffer.append(QUOTE).append(escapeSqlLiteral(appliance.getName())).append(QUOTE).append(COMMA);
		        	if (appliance instanceof NetworkManageable) {
		        		buffer.append(QUOTE).append(((NetworkManageable)appliance).getIpAddress()).append(QUOTE);
		        	} else {
		        		buffer.append("NULL");
		        	}
		        	buffer.append(COMMA).append(statusCode); // status code
		        	
		        	// UNION is added only when more PKs follow; a dangling UNION left when the
		        	// last appliances fail to load is removed after the loop.
		        	if (iter.hasNext()) {
		            	buffer.append(UNION);
		        	}
	        	} catch (ApplianceManagerException e) {
	        		e.printStackTrace();
	        	}
	        }
	        
	        if (buffer.toString().endsWith(UNION)) {
	        	buffer.setLength(buffer.length() - UNION.length());
	        }
	        
	        // execute the dynamic query to insert all data
	        if (buffer.length() > 0) {
	        	Map dynamicParts = new HashMap();
	        	dynamicParts.put("Values", buffer.toString());
	        	
	        	qm.executeDynamicQuery("INSERT_INITIAL_RESTART_DEVICES_DATA", dynamicParts);
	        }
        } catch (QueryException e) {
        	e.printStackTrace();
        }
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlLiteral(String value) {
        // Example: O'Brien becomes O''Brien, which SQL reads back as O'Brien inside quotes.
        return value == null ? null : value.replace("'", "''");
    }

	/**
	 * Creates the task's report item with empty content unless one already exists. The Report
	 * passed in by the caller is filled in and stored, with the owner taken from the scheduled
	 * task. Errors from the report or task manager are printed and leave no report item.
	 */
	private void insertRestartDevicesReportData(Report report, TaskPK taskPK, Collection appliancesPKs) {
    	StringBuffer emptyReportContent = new StringBuffer("");
        try {
        	ReportManager reportManager = BeanHelper.getReportManager();
    		try {
    			Report existingReport = reportManager.getReportByTaskPK(taskPK);
    			if (existingReport != null) {
    				// there is already a report item created - no need to 
    				// insert it again
    				return;
    			}
    		} catch (ReportManagerException e) {
    	    	// no existing report could be loaded - go on and create one
    	    }
    		
    		report.setTaskPK(taskPK);
    		report.setReportName("ResetDeviceReport");
    		report.setReportFormat(new Integer(2));
    		report.setReportCreationDate(new Date());
    		report.setReportContent(emptyReportContent);
			Task task = BeanHelper.getTaskScheduleManager().loadTask(report.getTaskPK());
			report.setReportOwner(task.getTaskProperties().getTaskOwner());
			reportManager.addReport(report);
        } catch (ReportManagerException e) {
        	e.printStackTrace();
        } catch (TaskScheduleManagerException e) {
        	e.printStackTrace();
		}
    }
    
    /**
     * Sets the status of one task/device row by the text code of the message code. Query errors
     * are printed and do not stop the caller.
     */
    private void changeRestartStatus(TaskPK taskPK, AppliancePK appliancePK, MessageCode messageCode) {
        try {
	        Map queryParams = new HashMap();
	        queryParams.put("statusCodeText", messageCode.getTextCode());
	        queryParams.put("taskID", taskPK.getTaskID());
	        queryParams.put("deviceID", appliancePK.getId());
	        
	        BeanHelper.getQueryManager().executeQuery("UPDATE_RESTART_DEVICES_STATUS", queryParams);
        } catch (QueryException e) {
        	e.printStackTrace();
        }
    }
 
    /**
     * Updates StartTime if true, or EndTime if false, for the passed taskId/deviceId value.
     */
    private void updateRestartStartEndTime(boolean isStartTime, TaskPK taskPK, AppliancePK appliancePK) {
        try {
	        Map queryParams = new HashMap();
	        // Both times use the clock at call time, so end minus start spans the reset call and
	        // the status updates around it.
	        queryParams.put("time", new Date());
	        queryParams.put("taskID", taskPK.getTaskID());
	        queryParams.put("deviceID", appliancePK.getId());
	        if (isStartTime) {
		        BeanHelper.getQueryManager().executeQuery("UPDATE_RESTART_DEVICES_START_TIME", queryParams);
	        } else {
		        BeanHelper.getQueryManager().executeQuery("UPDATE_RESTART_DEVICES_END_TIME", queryParams);
	        }
        } catch (QueryException e) {
        	e.printStackTrace();
        }
    }

	/**
	 * Builds report content from the task's restart status rows and stores the loaded report on
	 * the command. It throws if the report or the statuses cannot be loaded, and the caller only
	 * prints that.
	 */
	private void generateReport(ResetAppliancesCommand command, TaskPK taskPK) throws Exception {
		ReportManager reportManager = BeanHelper.getReportManager();
		Collection taskStatusRecords = reportManager.getRestartDevicesTaskStatus(getContext(), taskPK);
		Report report = reportManager.getReportByTaskPK(taskPK);
		command.setReport(report);
		ReportProcessor processor = new ReportProcessor();
		processor.processReport(report, taskStatusRecords, true);
	}

}
