/*
 * Replaces, on scheduler start, a job that runs a ProcessClosedPortChatSessionsCommand again and
 * again under the super user. Start removes any job and trigger keyed
 * PROCESS_CLOSED_PORT_CHAT_SESSIONS in "CCSystemGroup" and looks up the super user name, stopping
 * if either step fails. It puts the command and the system request and security contexts in the
 * data map of an ExecuteCommandJob detail. The detail is scheduled with a simple trigger that
 * repeats without end.
 */
package com.cydavik.cc.bl.scheduler.plugins;

import com.cydavik.cc.bl.command.objects.impl.port.ProcessClosedPortChatSessionsCommand;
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

public class ProcessClosedPortChatSessionsPlugin implements SchedulerPlugin {

	/**
	 * Key shared by the job and its trigger in the "CCSystemGroup" group.
	 */
	public static final String PROCESS_CLOSED_PORT_CHAT_SESSIONS = "ProcessClosedPortChatSessions";

	private Scheduler scheduler;

	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());

	@Override
	public void initialize(String name, Scheduler scheduler)
			throws SchedulerException {

		this.scheduler = scheduler;
	}

	@Override
	public void start() {

	    try {
    		// Unscheduling before deleting clears a trigger left by an earlier run, so scheduleJob
    		// below does not meet an existing job with this key.
    		JobDetail jobDetails = scheduler.getJobDetail(PROCESS_CLOSED_PORT_CHAT_SESSIONS, "CCSystemGroup");
    		if (jobDetails != null) {
    			scheduler.unscheduleJob(PROCESS_CLOSED_PORT_CHAT_SESSIONS, "CCSystemGroup");
    		}
    		scheduler.deleteJob(PROCESS_CLOSED_PORT_CHAT_SESSIONS, "CCSystemGroup");
	    } catch (SchedulerException e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.plugins.ProcessClosedPortChatSessionsPlugin.EXCEPTION_POBLEMS_FINDING_JOB_DETAIL"));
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
		JobDetail processClosedPortChatSessionsJobDetail = new JobDetail();
		processClosedPortChatSessionsJobDetail.setGroup("CCSystemGroup");
		processClosedPortChatSessionsJobDetail.setName(PROCESS_CLOSED_PORT_CHAT_SESSIONS);
		processClosedPortChatSessionsJobDetail.setJobClass(ExecuteCommandJob.class);

		JobDataMap dataMap = new JobDataMap();
		ProcessClosedPortChatSessionsCommand processClosedPortChatSessionsCommand =
		    new ProcessClosedPortChatSessionsCommand();
        dataMap.put("command", processClosedPortChatSessionsCommand);
        dataMap.put("requestContext", new SystemCCRequestContext());
        // ExecuteCommandJob reads the command and both contexts from the data map under these
        // keys.
        dataMap.put("securityContext", new SystemCCSecurityContext(superUserName));
		processClosedPortChatSessionsJobDetail.setJobDataMap(dataMap);

		// Durable keeps the job stored even when it has no trigger; it is not volatile and does
		// not request recovery.
		processClosedPortChatSessionsJobDetail.setDurability(true);
		processClosedPortChatSessionsJobDetail.setVolatility(false);

		processClosedPortChatSessionsJobDetail.setRequestsRecovery(false);

        SimpleTrigger processClosedPortChatSessionsTrigger = new SimpleTrigger();
        processClosedPortChatSessionsTrigger.setGroup("CCSystemGroup");
        processClosedPortChatSessionsTrigger.setName(PROCESS_CLOSED_PORT_CHAT_SESSIONS);
        // The trigger starts at once and has no end time.
        processClosedPortChatSessionsTrigger.setStartTime(new Date());
        processClosedPortChatSessionsTrigger.setEndTime(null);
        // With an endless repeat count and an interval of 10000 ms, the trigger fires every 10
        // seconds for as long as the scheduler runs.
        processClosedPortChatSessionsTrigger.setRepeatCount(SimpleTrigger.REPEAT_INDEFINITELY);
        processClosedPortChatSessionsTrigger.setRepeatInterval(10000);
        processClosedPortChatSessionsTrigger.setMisfireInstruction(4);
        processClosedPortChatSessionsTrigger.setVolatility(false);

        try {
            // A scheduling error is only logged, and start returns normally.
            scheduler.scheduleJob(processClosedPortChatSessionsJobDetail, processClosedPortChatSessionsTrigger);
        } catch (org.quartz.SchedulerException e) {
            if (logger.isEnabledFor(Level.ERROR)) {
                logger.error(CommandCenterJbossMessages.getString("com.cydavik.cc.bl.scheduler.plugins.ProcessClosedPortChatSessionsPlugin.EXCEPTION_POBLEMS_SCHEDULING_JOB_DETAIL"));
            }
        }
	}

	@Override
	public void shutdown() {
		//do nothing
	}

}
