package com.cydavik.cc.bl.net.server.monitor.sync;

import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Date;

import org.apache.log4j.Level;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class RetryableApplianceJobScheduler {

    /**
     * Lazy singleton without synchronization; concurrent first calls to getInstance can create
     * separate instances with separate instance counters.
     */
    private static RetryableApplianceJobScheduler instance = null;

    private long jobInstanceId = 0;

    private final LogUtil log = MonitorLog.getInstance(this.getClass());

    private RetryableApplianceJobScheduler() {

    }

    public static RetryableApplianceJobScheduler getInstance() {
        if (instance == null) {
            instance = new RetryableApplianceJobScheduler();
        }

        return instance;
    }

    /**
     * Schedules a one-shot job for the given job data at its start time.
     *
     * @param jobData
     *            The job data
     * @throws TaskScheduleManagerException
     */
    public void scheduleApplianceJob(final ApplianceJobData jobData) throws TaskScheduleManagerException {
        final Date nextFireTime = new Date(jobData.getStartTime());

        // Trigger and job share one name, and each call draws a fresh instance number, so a
        // rescheduled retry never collides with the name of the trigger that just fired.
        final Trigger trigger = new SimpleTrigger(getTriggerName(jobData),
                "CCSystemGroup", nextFireTime);
        // Volatile trigger and job are not kept across a scheduler restart, so pending retries are
        // lost on restart.
        trigger.setVolatility(true);

        final JobDetail jobDetail = new JobDetail(getJobName(jobData),
                "CCSystemGroup", jobData.getJobClass());

        final JobDataMap dataMap = new JobDataMap();
        dataMap.put(RetryableApplianceJob.JOB_DATA_KEY, jobData);
        jobDetail.setJobDataMap(dataMap);

        jobDetail.setVolatility(true);
        // Non-durable, so the job detail is removed once its single trigger has fired.
        jobDetail.setDurability(false);

        final TaskScheduleManager scheduler = BeanHelper.getTaskScheduleManager();
        scheduler.scheduleJob(jobDetail, trigger, true);
    }

    /**
     * Cancels all queued jobs associated with <code>appliancePk</code>.
     *
     * @param appliancePk
     *            The primary key of the appliance for which the jobs shall be
     *            cancelled.
     */
    public final void cancelPendingJobs(final AppliancePK appliancePk) {
        try {
            final TaskScheduleManager scheduler = BeanHelper.getTaskScheduleManager();
            final String[] names = scheduler.getTriggerNames("CCSystemGroup");
            if (names == null || names.length == 0) {
                // nothing to cancel
                return;
            }

            // Matching is by string prefix up to the operation marker, so the prefix for device
            // ID 1 does not match names for IDs 10, 11 and so on.
            final String prefix = getJobPrefixForAppliancePk(appliancePk) + " operation: ";

            for (int i = 0; i < names.length; i++) {
                // check if prefix matches
                if (names[i].startsWith(prefix)) {
                    scheduler.cancelTrigger(names[i], "CCSystemGroup");
                    if (this.log.isEnabledFor(Level.DEBUG)) {
                        this.log.debug("Unscheduled job: " + names[i]);
                    }
                }
            }
        } catch (Exception e) {
            throw BaseUncheckedException.wrapException(e);
        }
    }

    /**
     * True if there are jobs of jobClass pending for the <code>appliancePk</code>
     * @param appliancePk The appliance's primary id.
     * @param jobClass class of jobs to ask for
     * @return true if there are jobs of jobClass pending for the <code>appliancePk</code>
     */
    public boolean areJobsPendingForAppliance ( final AppliancePK appliancePk, final Class jobClass ) {
        try {
            final TaskScheduleManager scheduler = BeanHelper.getTaskScheduleManager();
            final String [] names = scheduler.getTriggerNames("CCSystemGroup");
            // An empty or missing trigger list means nothing is pending.
            if ( null == names || 0 == names.length ) {
                return false;
            }

            final ApplianceJobData jobData = new ApplianceJobData();
            jobData.setAppliancePk(appliancePk);
            jobData.setJobClass(jobClass);
            // Only the appliance key and job class are set, which is all the prefix needs.
            final String prefix = getJobPrefix(jobData);

            for ( int i=0; i < names.length; ++i ) {
                if ( names[i].startsWith(prefix) ) {
                    return true;
                }
            }
            return false;
        } catch ( Exception e ) {
            throw BaseUncheckedException.wrapException(e);
        }
    }

    /**
     * True if there are jobs for the <code>appliancePk</code>
     * @param appliancePk The appliance's primary id.
     * @return true if there are jobs for the <code>appliancePk</code>
     */
    public boolean areJobsPendingForAppliance ( final AppliancePK appliancePk ) {
        try {
            final TaskScheduleManager scheduler = BeanHelper.getTaskScheduleManager();
            final String [] names = scheduler.getTriggerNames("CCSystemGroup");
            if ( null == names || 0 == names.length ) {
                return false;
            }

            final String prefix = getJobPrefixForAppliancePk(appliancePk) + " operation: ";

            for ( int i=0; i < names.length; ++i ) {
                if ( names[i].startsWith(prefix) ) {
                    return true;
                }
            }
            return false;
        } catch ( Exception e ) {
            throw BaseUncheckedException.wrapException(e);
        }
    }

    /**
     * Returns the unique job name for the given job data.
     *
     * @param jobData
     *            The job data
     * @return The unique job name
     */
    public synchronized String getJobName(final ApplianceJobData jobData) {
        // The counter only grows and is kept for the instance's lifetime, which keeps names
        // unique; the method is synchronized so concurrent calls get distinct numbers.
        return getJobPrefix(jobData) + " inst. " + this.jobInstanceId++;
    }

    /**
     * Returns the unique trigger name for the given job data.
     *
     * @param jobData
     *            The job data
     * @return The unique trigger name
     */
    public synchronized String getTriggerName(final ApplianceJobData jobData) {
        // Draws another instance number, so the trigger name ends in a different number than the
        // job name for the same data.
        return getJobName(jobData);
    }

    /**
     * Returns the job prefix without job instance name for the given appliancePk
     * @param appliancePk The appliance's primary id.
     * @return the job prefix without job instance name for the given appliancePk
     */
    private String getJobPrefixForAppliancePk(final AppliancePK appliancePk) {
        // Example: ID 42 gives "Job for device: 42", the root of every name for that appliance.
        return "Job for device: " + appliancePk.getId();
    }

    /**
     * Returns the job prefix without job instance name
     * for the given job data.
     *
     * @param jobData
     *            The job data
     * @return The job prefix
     */
    private String getJobPrefix(final ApplianceJobData jobData) {
        String jobClass = jobData.getJobClass().getName();
        // Keeps only the simple class name, e.g. "SynchronizeApplianceJob" from the fully
        // qualified name.
        jobClass = jobClass.substring(jobClass.lastIndexOf('.') + 1);

        return getJobPrefixForAppliancePk(jobData.getAppliancePk()) + " operation: "
                + jobClass;
    }

}
