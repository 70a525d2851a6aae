/*
 * Base class for the one-shot appliance jobs the scheduler runs. Each run takes its
 * ApplianceJobData from the Quartz data map and runs the subclass's executeJob. When that throws
 * RetryRequiredException, the same data object gets a higher retry counter and a new start time,
 * and is scheduled again. Once the counter reaches the retry count, lastRetryFailed is called
 * instead.
 */
package com.cydavik.cc.bl.net.server.monitor.sync;

import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.ApplianceMonitoringEvent;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.util.Assert;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Date;

import org.apache.log4j.Level;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class RetryableApplianceJob implements Job {

    public static final String JOB_DATA_KEY = "jobData";

    /**
     * Logger is keyed by the concrete subclass, not by this base class.
     */
    protected final LogUtil log = MonitorLog.getInstance(this.getClass());

    private ApplianceJobData jobData;

    /**
     * @return the jobData
     */
    protected ApplianceJobData getJobData() {
        return this.jobData;
    }

    public void execute(final JobExecutionContext ctx) throws JobExecutionException {
        final JobDataMap dataMap = ctx.getJobDetail().getJobDataMap();
        Assert.notNull(dataMap, "The JobDataMap must not be null");

        // Stored in a field so that getJobData works inside executeJob, so this must come first.
        // The same object is reused on a retry, which carries the retry counter across attempts.
        this.jobData = (ApplianceJobData) dataMap.get(JOB_DATA_KEY);
        Assert.notNull(this.jobData, "The ApplianceJobData must not be null");

        try {
            // Only RetryRequiredException leads to a retry; any other exception goes on to Quartz.
            executeJob();
        } catch (RetryRequiredException e) {
            // check if we have to retry
            checkRetry(e);
        }
    }

    /**
     * Reschedules the job after the retry interval, or reports the failure
     * if no retries are left.
     *
     * @param e
     *            The exception that requested the retry.
     */
    private void checkRetry(final Exception e) {
        // If retries is 0 on the first run and the retry count is 2, the job runs three times, and
        // the third failure ends here.
        if (this.jobData.getRetries() >= this.jobData.getRetryCount()) {
            // last retry failed
            lastRetryFailed(e.getCause());
            return;
        }

        this.jobData.setRetries(this.jobData.getRetries() + 1);
        // The interval is counted from now, not from the first start. With 10000 ms, a failure at
        // time t leads to the next run at t + 10000.
        this.jobData.setStartTime(System.currentTimeMillis() + this.jobData.getRetryInterval());

        final RetryableApplianceJobScheduler scheduler = RetryableApplianceJobScheduler
                .getInstance();

        if (this.log.isEnabledFor(Level.DEBUG)) {
            String className = this.getClass().getName();
            className = className.substring(className.lastIndexOf('.') + 1);
            this.log.debug("Rescheduled job " + className + " for device with ID "
                    + getJobData().getAppliancePk().getId() + " at "
                    + new Date(this.jobData.getStartTime()));
        }

        try {
            // A new job and trigger name with a fresh instance number is created here. A
            // scheduling error is only logged, which ends the retry chain.
            scheduler.scheduleApplianceJob(this.jobData);
        } catch (TaskScheduleManagerException schedulerException) {
            this.log.error(schedulerException);
        }
    }

    /**
     * Send event that appliance is un-reachable.
     *
     * @param appliancePk
     *            The appliance's primary key.
     */
    protected void sendEventUnavailable(final AppliancePK appliancePk) {
        final MonitoringEvent event = new ApplianceMonitoringEvent(appliancePk, ApplianceMonitoringEvent.APPLIANCE_UNAVAILABLE);
        final MonitoringEventsDispatcher dispatcher = MonitoringEventsDispatcher.getInstance();
        try {
            dispatcher.sendMonitoringEvent(event);
        } catch (Exception ex) {
            // Dispatch failures are only logged, so the job goes on running.
            this.log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_WATCHERS, ex);
        }
    }

    /**
     * Send event that appliance is reachable.
     *
     * @param appliancePk
     *            The appliance's primary key.
     */
    protected void sendEventAvailable(final AppliancePK appliancePk) {
        final MonitoringEvent event = new ApplianceMonitoringEvent(appliancePk, ApplianceMonitoringEvent.APPLIANCE_AVAILABLE);
        final MonitoringEventsDispatcher dispatcher = MonitoringEventsDispatcher.getInstance();
        try {
            dispatcher.sendMonitoringEvent(event);
        } catch (Exception ex) {
            this.log.warn(MonitorLog.ERR_CANNOT_SEND_EVENT_TO_WATCHERS, ex);
        }
    }

    /**
     * Throw RetryRequiredException to ask for a retry; its cause is what lastRetryFailed later
     * gets.
     */
    protected abstract void executeJob() throws RetryRequiredException;

    /**
     * This is called if last retry failed.
     *
     * @param e
     *            The error
     */
    protected abstract void lastRetryFailed(Throwable e);

}
