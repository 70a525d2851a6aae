/*
 * Replaces, on scheduler start, the job that runs a DeleteExpiredReportsCommand each night. Start
 * removes any job and trigger keyed DELETE_EXPIRED_REPORTS in "CCSystemGroup" and looks up the
 * super user name. It puts the command and the system request and security contexts in the data
 * map of an ExecuteCommandJob detail, then schedules that detail with a cron trigger. Unlike the
 * sibling plugins, a failed super user lookup here does not stop scheduling.
 */
package com.cydavik.cc.bl.scheduler.plugins;

import com.cydavik.cc.bl.command.objects.impl.report.DeleteExpiredReportsCommand;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.text.ParseException;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.spi.SchedulerPlugin;

public class DeleteExpiredReportsPlugin implements SchedulerPlugin {

	/**
	 * Key shared by the job and its trigger in the "CCSystemGroup" group.
	 */
	public static final String DELETE_EXPIRED_REPORTS = "DeleteExpiredReports";

	private Scheduler scheduler;
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	@Override
	public void initialize(String name, Scheduler sch)
			throws SchedulerException {

		scheduler = sch;
	}

	@Override
	public void start() {

	    try {
    		// Unscheduling before deleting clears a trigger left by an earlier run, so scheduleJob
    		// below does not meet an existing job with this key.
    		JobDetail jobDetail = scheduler.getJobDetail(DELETE_EXPIRED_REPORTS, "CCSystemGroup");
    		if (jobDetail != null) {
        		scheduler.unscheduleJob(DELETE_EXPIRED_REPORTS, "CCSystemGroup");
    		}
    		scheduler.deleteJob(DELETE_EXPIRED_REPORTS, "CCSystemGroup");
	    } catch (SchedulerException e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.plugins.DeleteExpiredReportsPlugin.EXCEPTION_POBLEMS_FINDING_JOB_DETAIL"));
            }
            // A cleanup error ends start, so no job is scheduled on this start.
            return;
	    }

		String superUserName;
	    try {
		    superUserName = BeanHelper.getUserManager().getSuperUserName();
	    } catch (Exception exc) {
		    // The name is cleared and control goes on, so the security context below is built with
		    // a null user name.
		    superUserName = null;
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Can't find super user name");
            }
	    }

		//Schedule job
		JobDetail deleteExpiredReportsJobDetail = new JobDetail();
		deleteExpiredReportsJobDetail.setGroup("CCSystemGroup");
		deleteExpiredReportsJobDetail.setName(DELETE_EXPIRED_REPORTS);
		deleteExpiredReportsJobDetail.setJobClass(ExecuteCommandJob.class);

		JobDataMap dataMap = new JobDataMap();
		DeleteExpiredReportsCommand deleteExpiredReportsCommand = new DeleteExpiredReportsCommand();
        dataMap.put("command", deleteExpiredReportsCommand);
        dataMap.put("requestContext", new SystemCCRequestContext());
        dataMap.put("securityContext", new SystemCCSecurityContext(superUserName));
		deleteExpiredReportsJobDetail.setJobDataMap(dataMap);

		// The detail is durable, not volatile and does not request recovery, the same as the
		// defaults of the abstract base plugin.
		deleteExpiredReportsJobDetail.setDurability(true);
		deleteExpiredReportsJobDetail.setVolatility(false);

		deleteExpiredReportsJobDetail.setRequestsRecovery(false);

		CronTrigger trigger = new CronTrigger();
		try {
			trigger.setCronExpression("0 0 23 ? * *");//make it run every day at 23:00 
		} catch (ParseException e) {
            // On a parse error only a log entry is written, and control still goes on to set up
            // and schedule this trigger.
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.plugins.DeleteExpiredReportsPlugin.EXCEPTION_POBLEMS_PARSING_CRON_EXPRESSION"));
            }
		}		
		trigger.setGroup("CCSystemGroup");
		trigger.setName(DELETE_EXPIRED_REPORTS);

		// With a start time of now, the first firing is the next 23:00 that the cron expression
		// gives at or after this moment.
		trigger.setStartTime(new Date());
		// A firing missed while the scheduler could not run is skipped rather than run late, and
		// the trigger waits for its next scheduled time.
		trigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
		trigger.setVolatility(false);
		
		try {
			// A scheduling error is only logged, and start returns normally.
			scheduler.scheduleJob(deleteExpiredReportsJobDetail, trigger);
		} catch (SchedulerException e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.plugins.DeleteExpiredReportsPlugin.EXCEPTION_POBLEMS_SCHEDULING_JOB_DETAIL"));
            }
		}
	}

	@Override
	public void shutdown() {
		//do nothing
	}

}
