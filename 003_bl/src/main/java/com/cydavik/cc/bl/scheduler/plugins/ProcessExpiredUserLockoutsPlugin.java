/*
 * Replaces, on scheduler start, a job that runs a ProcessExpiredUserLockoutsCommand again and
 * again under the super user. Start removes any job and trigger keyed
 * PROCESS_EXPIRED_USER_LOCKOUTS in "CCSystemGroup" and looks up the super user name, stopping if
 * either step fails. It then builds an ExecuteCommandJob detail carrying the command and the
 * system request and security contexts. The detail is scheduled with a simple trigger that repeats
 * without end.
 */
package com.cydavik.cc.bl.scheduler.plugins;

import com.cydavik.cc.bl.command.objects.impl.security.ProcessExpiredUserLockoutsCommand;
import com.cydavik.cc.bl.logger.LoggerFactory;
import com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob;
import com.cydavik.cc.bl.session.objects.SystemCCRequestContext;
import com.cydavik.cc.bl.session.objects.SystemCCSecurityContext;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.spi.SchedulerPlugin;

public class ProcessExpiredUserLockoutsPlugin implements SchedulerPlugin {

	/**
	 * Key shared by the job and its trigger in the "CCSystemGroup" group.
	 */
	public static final String PROCESS_EXPIRED_USER_LOCKOUTS = "ProcessExpiredUserLockouts";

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
    		JobDetail jobDetail = scheduler.getJobDetail(PROCESS_EXPIRED_USER_LOCKOUTS, "CCSystemGroup");
    		if (jobDetail != null) {
    			scheduler.unscheduleJob(PROCESS_EXPIRED_USER_LOCKOUTS, "CCSystemGroup");
    		}
    		scheduler.deleteJob(PROCESS_EXPIRED_USER_LOCKOUTS, "CCSystemGroup");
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
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error("Can't find super user name");
            }
            // Without a super user name no security context is built, so the job is not scheduled.
            return;
        }

		//Schedule job
		JobDetail processExpiredUserLockoutsJobDetail = new JobDetail();
		processExpiredUserLockoutsJobDetail.setGroup("CCSystemGroup");
		processExpiredUserLockoutsJobDetail.setName(PROCESS_EXPIRED_USER_LOCKOUTS);
		processExpiredUserLockoutsJobDetail.setJobClass(ExecuteCommandJob.class);

		JobDataMap dataMap = new JobDataMap();
		ProcessExpiredUserLockoutsCommand processExpiredUserLockoutsCommand =
		    new ProcessExpiredUserLockoutsCommand();
        dataMap.put("command", processExpiredUserLockoutsCommand);
        dataMap.put("requestContext", new SystemCCRequestContext());
        // ExecuteCommandJob reads the command and both contexts from the data map under these
        // keys.
        dataMap.put("securityContext", new SystemCCSecurityContext(superUserName));
		processExpiredUserLockoutsJobDetail.setJobDataMap(dataMap);

		// Durable keeps the job stored even when it has no trigger; it is not volatile and does
		// not request recovery.
		processExpiredUserLockoutsJobDetail.setDurability(true);
		processExpiredUserLockoutsJobDetail.setVolatility(false);

		processExpiredUserLockoutsJobDetail.setRequestsRecovery(false);

        SimpleTrigger processExpiredUserLockoutsTrigger = new SimpleTrigger();
        processExpiredUserLockoutsTrigger.setGroup("CCSystemGroup");
        processExpiredUserLockoutsTrigger.setName(PROCESS_EXPIRED_USER_LOCKOUTS);
        // The trigger starts at once and has no end time.
        processExpiredUserLockoutsTrigger.setStartTime(new Date());
        processExpiredUserLockoutsTrigger.setEndTime(null);
        // With an endless repeat count and an interval of 10000 ms, the trigger fires every 10
        // seconds for as long as the scheduler runs.
        processExpiredUserLockoutsTrigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
        processExpiredUserLockoutsTrigger.setRepeatInterval(10000);
        processExpiredUserLockoutsTrigger.setMisfireInstruction(4);
        processExpiredUserLockoutsTrigger.setVolatility(false);

        try {
            // A scheduling error is only logged, and start returns normally.
            scheduler.scheduleJob(processExpiredUserLockoutsJobDetail, processExpiredUserLockoutsTrigger);
        } catch (org.quartz.SchedulerException e) {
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
