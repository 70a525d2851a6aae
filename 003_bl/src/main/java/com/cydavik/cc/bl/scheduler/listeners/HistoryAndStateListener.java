package com.cydavik.cc.bl.scheduler.listeners;

import com.cydavik.cc.bl.command.exceptions.CommandPartialSuccessException;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.logger.reports.AuditTrailLogger;
import com.cydavik.cc.bl.logger.reports.ErrorLogger;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;
import com.cydavik.cc.bl.util.TaskConstants;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.SchedulerPlugin;

/**
 * Listener that updates task state and history data.
 * 
 */

public class HistoryAndStateListener implements JobListener, SchedulerPlugin {

	private String name = "HistoryAndStateListener";

	/**
	 * The map of start times of every job, keyed by job name
	 */
	private Map startTimes = Collections.synchronizedMap(new HashMap());

	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	private AuditTrailLogger auditlLogger = LoggerFactory.getAuditTrailLogger();

	private ErrorLogger errorTrailLogger = LoggerFactory.getErrorLogger();

	public HistoryAndStateListener() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void jobToBeExecuted(JobExecutionContext context) {

		// System-group jobs are neither timed, audited nor marked running.
		if (context.getJobDetail().getGroup().equals("CCSystemGroup"))
			return; // this is system job

		String jobGroup = context.getJobDetail().getGroup();

		// jobs flagged as not to be executed are skipped
		String shouldNotExecuteJob = (String) context.getJobDetail()
				.getJobDataMap().get(
						"doNotExecuteJob");

		try {
			if (shouldNotExecuteJob == null) {

				// The task name is the group up to its last underscore. A group without "_" makes
				// substring throw, which this catch absorbs.
				int separatorIndex = jobGroup
						.lastIndexOf("_");
				String taskName = jobGroup.substring(0, separatorIndex);

				// audit trail logging
				if (auditlLogger.isEnabledFor(Level.INFO))
					auditlLogger.info(MessageCode.TASK_EXECUTION_STARTED,
							new Object[] {
									taskName,
									new Timestamp(System.currentTimeMillis())
											.toString() });

				// put timestamp into the map
				startTimes.put(context.getJobDetail().getName(), new Long(System
						.currentTimeMillis()));

				// mark task as running
				TaskScheduleManager taskScheduleManager = BeanHelper
						.getTaskScheduleManager();
				// State code 3 marks the task as running.
				taskScheduleManager.updateTaskState(TaskConstants
						.toInteger(TaskConstants.STATE_RUNNING),
						jobGroup);
			}
		} catch (Exception e) {

			// remove from map on error
			startTimes.remove(context.getJobDetail().getName());

			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.listeners.HistoryAndStateListener.EXCEPTION_CANNOT_UPDATE_TASK_STATE")); //$NON-NLS-1$
		}

	}

	public void jobExecutionVetoed(JobExecutionContext context) {

	}

	public void jobWasExecuted(JobExecutionContext context,
			JobExecutionException jee) {

		if (context.getJobDetail().getGroup().equals("CCSystemGroup"))
			return; // this is system job

		String jobGroup = context.getJobDetail().getGroup();

		// Unlike at start, a group without "_" throws here uncaught, before retry and history
		// processing.
		int separatorIndex = jobGroup
				.lastIndexOf("_");
		String taskName = jobGroup.substring(0, separatorIndex);

		// calculate period; fall back to the fire time if no start time was recorded
		long executionPeriod = 0;

		// Removing the entry here keeps the map from growing with finished jobs.
		Long startExecutionTime = (Long) startTimes.remove(context
				.getJobDetail().getName());

		if (startExecutionTime != null) {
			executionPeriod = System.currentTimeMillis() - startExecutionTime;
		} else {
			executionPeriod = System.currentTimeMillis()
					- context.getFireTime().getTime();
		}

		// audit trail logging
		String result = null;
		if (jee == null) {
			result = CommandCenterJbossMessages
					.getString("RESULT_SUCCESS"); //$NON-NLS-1$
		} else if (jee != null) {
			
			// Only CommandPartialSuccessException counts as partial here; any other exception,
			// including a backup partial success, is audited as failure.
			if (jee.getUnderlyingException() instanceof CommandPartialSuccessException) {
				result = CommandCenterJbossMessages
						.getString("RESULT_PARTIAL_SUCCESS"); //$NON-NLS-1$
			} else { 
				result = CommandCenterJbossMessages
						.getString("RESULT_FAILURE"); //$NON-NLS-1$
			}
		}

		if (auditlLogger.isEnabledFor(Level.INFO))
			auditlLogger.info(MessageCode.TASK_EXECUTION_COMLETED, new Object[] {
					taskName, new Timestamp(System.currentTimeMillis()).toString(),
					convertPeriod(executionPeriod), result});

		try {
			TaskScheduleManager taskScheduleManager = BeanHelper
					.getTaskScheduleManager();

			// process retries once again
			taskScheduleManager.processRetryTrigger(context, jee);

			// update state and history
			taskScheduleManager.processHistoryAndState(context, jee);

		} catch (Exception e) {
			if (logger.isEnabledFor(Level.ERROR))
				logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.listeners.HistoryAndStateListener.EXCEPTION_CANNOT_UPDATE_TASK_STATE_AND_HISTORY")); //$NON-NLS-1$
		}

	}

	public void initialize(String name, Scheduler scheduler)
			throws SchedulerException {
	}

	public void start() {

	}

	public void shutdown() {

	}

	/**
	 * Converts a time period in milliseconds to a string: "Hh, Mm, Ss, MSms"
	 * 
	 * @param timeInterval
	 *            time period in milliseconds
	 * @return String time period as a string
	 */
	private String convertPeriod(final long timeInterval) {
		// Example: 3723004 ms gives "1h, 2m, 3s, 4ms". Hours are not wrapped into days.
		long s = timeInterval / 1000;
		long m = s / 60;
		long h = m / 60;

		long ms = timeInterval % 1000;
		s = s % 60;
		m = m % 60;

		return h + "h, " + m + "m, " + s + "s, " + ms + "ms"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

}
