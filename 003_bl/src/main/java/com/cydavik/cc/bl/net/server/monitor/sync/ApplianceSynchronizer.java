package com.cydavik.cc.bl.net.server.monitor.sync;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.event.objects.CCEvent;
import com.cydavik.cc.bl.event.objects.appliance.DeleteApplianceEvent;
import com.cydavik.cc.bl.event.objects.appliance.PauseApplianceManagementEvent;
import com.cydavik.cc.bl.exceptions.BaseUncheckedException;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsDispatcher;
import com.cydavik.cc.bl.net.server.monitor.intercom.MonitoringEventsListener;
import com.cydavik.cc.bl.net.server.monitor.intercom.event.MonitoringEvent;
import com.cydavik.cc.bl.net.server.monitor.sync.concrete.StartManagementJob;
import com.cydavik.cc.bl.net.server.monitor.sync.concrete.SynchronizeApplianceJob;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.PowerStripPK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.log.LogUtil;
import com.cydavik.cc.bl.util.log.MonitorLog;

import java.util.Date;

import org.apache.log4j.Level;

/*
 * Manages jobs that are executed within a configured interval.
 */
public class ApplianceSynchronizer implements MonitoringEventsListener {

    /**
     * Log instance is resolved per class through the monitor log, so output from this class is
     * grouped with the other monitoring components.
     */
    private final LogUtil log = MonitorLog.getInstance(ApplianceSynchronizer.class);

    /**
     * Retry settings start at the defaults and are overwritten by the constructor; if any property
     * fails to parse, the ones read before it keep their configured values and the rest keep the
     * defaults.
     */
    private int syncRetryCount = DEF_SYNC_RETRY_COUNT;
    private long syncRetryInterval = DEF_SYNC_RETRY_INTERVAL;
    private int startManagementRetryCount = DEF_SM_RETRY_COUNT;
    private long startManagementRetryInterval = DEF_SM_RETRY_INTERVAL;

    /**
     * Synchronization defaults: 4 retries 10 seconds apart, so a failing appliance gets at most 5
     * attempts over about 40 seconds after the first one.
     */
    private static final int DEF_SYNC_RETRY_COUNT = 4;
    private static final long DEF_SYNC_RETRY_INTERVAL = 10000; // 10 seconds

    /**
     * Start management defaults: 2 retries 10 minutes apart, i.e. up to 3 attempts spread over
     * about 20 minutes.
     */
    private static final int DEF_SM_RETRY_COUNT = 2;
    private static final long DEF_SM_RETRY_INTERVAL = 10 * 60 * 1000; // 10 minutes

    private RetryableApplianceJobScheduler scheduler;

    public ApplianceSynchronizer() {
        // initialization
        try {
            // Any failure here, a missing property (parseInt of null throws) or a non-numeric
            // value, is only logged as a warning, and construction continues with whatever values
            // were set so far.
            final ConfigManager config = BeanHelper.getConfigManager();

            String prop = null;
            prop = config.getProperty("monitor.sync.retryCount");
            this.syncRetryCount = Integer.parseInt(prop);
            prop = config.getProperty("monitor.sync.retryInterval");
            // Intervals are parsed as int even though the fields are long, so a configured
            // interval above Integer.MAX_VALUE milliseconds fails to parse and leaves the default.
            this.syncRetryInterval = Integer.parseInt(prop);
            prop = config.getProperty("monitor.sm.retryCount");
            this.startManagementRetryCount = Integer.parseInt(prop);
            prop = config.getProperty("monitor.sm.retryInterval");
            this.startManagementRetryInterval = Integer.parseInt(prop);

        } catch (Exception e) {
            this.log.warn(e);
        }

        if (this.log.isEnabledFor(Level.DEBUG)) {
            this.log.debug("Using synchronization retry count: " + this.syncRetryCount);
            this.log.debug("Using synchronization retry interval: " + this.syncRetryInterval);
            this.log.debug("Using start management retry count: " + this.startManagementRetryCount);
            this.log.debug("Using start management retry interval: " + this.startManagementRetryInterval);
        }

        // The scheduler is fetched before subscribing, so events that delete pending tasks never
        // find the field unset.
        this.scheduler = RetryableApplianceJobScheduler.getInstance();
        // subscribe to monitoring events
        MonitoringEventsDispatcher.getInstance().subscribeForMonitoringEvents(this);

        if (this.log.isEnabledFor(Level.DEBUG)) {
            this.log.debug("Created ApplianceSynchronizer");
        }
    }

    /**
     * Schedules a synchronization job for the appliance.
     *
     * @param appliancePk
     *            The appliance for which the synchronization should be done.
     * @param timeOfSync
     *            The time of the first synchronization attempt
     * @param retryCount
     *            The maximum number of retries.
     * @param retryInterval
     *            The interval between retries.
     * @param setPortsStatus
     *            Determines whether sensor devices should send alarms if they already have one set.
     */
    private void addApplianceForSynchronization(final AppliancePK appliancePk,
            final long timeOfSync,
            final int retryCount,
            final long retryInterval,
            final boolean setPortsStatus) {
        // no synchronization for power strip
        if (appliancePk instanceof PowerStripPK) {
            // Power strips are never synchronized; the check is on the key type, so no appliance
            // lookup happens for them.
            return;
        }

        Appliance appliance;
        try {
            // check if appliance still exists
            final ApplianceManager applianceManager = BeanHelper
                    .getApplianceManager();
            // The appliance is looked up first so that jobs are not queued for devices that were
            // deleted or whose management is stopped.
            appliance = applianceManager.getAppliance(null, appliancePk);
            if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
                // not managed -> device is taken out -> do not add for synchronizing
                if (this.log.isEnabledFor(Level.DEBUG)) {
                    this.log.debug("Synchronization of appliance with ID " + appliancePk.getId()
                            + " not scheduled because the appliance is "
                            + "currently not managed by CCSG");
                }
                // A stopped appliance is skipped silently apart from the debug log; no job is
                // created and nothing is thrown.
                return;
            }
        } catch (final ApplianceNotFoundException e) {
            // device removed from DB -> do not add for synchronization
            if (this.log.isEnabledFor(Level.DEBUG)) {
                this.log.debug("Synchronization of appliance with ID " + appliancePk.getId()
                        + " not scheduled because the appliance does not exists");
            }
            // A missing appliance is not an error for the caller; any other lookup failure is
            // rethrown unchecked.
            return;
        } catch (Exception e) {
            throw BaseUncheckedException.wrapException(e);
        }

        try {
            // Scheduling failures are logged and swallowed, so the caller cannot tell whether the
            // job was actually queued.
            scheduleApplianceJob(appliancePk,
                    timeOfSync,
                    retryCount,
                    retryInterval,
                    setPortsStatus,
                    SynchronizeApplianceJob.class);

            if (this.log.isEnabledFor(Level.DEBUG)) {
                this.log.debug("Scheduled synchronization for device with ID " + appliancePk.getId()
                        + " at " + new Date(timeOfSync));
            }
        } catch (Exception tsme) {
            this.log.error(tsme);
        }
    }

    /**
     * Shared by synchronization and start management; jobClass decides which job runs and also
     * becomes part of the trigger name used to find pending jobs later.
     */
    private void scheduleApplianceJob(final AppliancePK appliancePk,
            final long timeOfSync,
            final int retryCount,
            final long retryInterval,
            final boolean setPortsStatus,
            final Class jobClass) throws Exception {
        // set up job data map
        final ApplianceJobData jobData = new ApplianceJobData();
        jobData.setAppliancePk(appliancePk);
        jobData.setRetryCount(retryCount);
        jobData.setRetryInterval(retryInterval);
        jobData.setSetPortsStatus(setPortsStatus);
        jobData.setStartTime(timeOfSync);
        jobData.setJobClass(jobClass);
        this.scheduler.scheduleApplianceJob(jobData);
    }

    /**
     * Test if a SynchronizeApplianceJob for the given appliancePk is already
     * pending.
     *
     * @param appliancePk
     *            The appliance's primary key.
     * @return boolean: Returns true if there is a job pending for the
     *         appliancePk, otherwise false.
     */
    private boolean isSynchronizationPendingForAppliance(final AppliancePK appliancePk) {
        return this.scheduler.areJobsPendingForAppliance(appliancePk,
                SynchronizeApplianceJob.class);
    }

    /**
     * Insert a synchronization job for appliance.
     *
     * @param appliancePk
     *            The appliance for which the synchronization should be done.
     * @param timeOfSync
     *            The time of the first synchronization attempt
     * @param skipIfOtherSyncPending
     *            If true, the new job is not added when another synchronization
     *            for the same appliance is pending.
     */
    public void addApplianceForSynchronizing(final AppliancePK appliancePk,
            final long timeOfSync,
            final boolean skipIfOtherSyncPending) {
        // The pending check and the later scheduling are separate steps, so two concurrent callers
        // can both find nothing pending and both schedule a job.
        if (skipIfOtherSyncPending && this.isSynchronizationPendingForAppliance(appliancePk)) {
            // The appliance is only loaded here to build the debug message; with debug logging
            // off, a skipped request costs no database lookup.
            if (this.log.isEnabledFor(Level.DEBUG)) {
                final ApplianceManager applianceManager = BeanHelper
                        .getApplianceManager();
                Appliance appliance;
                try {
                    appliance = applianceManager.getAppliance(null, appliancePk);
                } catch (ApplianceManagerException e) {
                    this.log.error(e);
                    return;
                }

                if (appliance instanceof NetworkManageable) {
                    final String ip = ((NetworkManageable) appliance).getIpAddress();
                    this.log.debug("Device with name '" + appliance.getName() + "' and IP " + ip
                            + " not added for synchronization because another "
                            + "synchronization is pending for it");
                } else {
                    this.log.debug("Device with name '" + appliance.getName()
                            + " not added for synchronization because another "
                            + "synchronization is pending for it");
                }
            }
        } else {
            // Regular synchronization always uses the configured sync retry settings and asks
            // sensor devices to set their port status.
            this.addApplianceForSynchronization(appliancePk,
                    timeOfSync,
                    this.syncRetryCount,
                    this.syncRetryInterval,
                    true);
        }
    }

    /**
     * Insert a start management job for appliance.
     *
     * @param appliancePk
     *            The appliance for which the start management should be done.
     * @param timeOfFirstAttempt
     *            The time of the first start management attempt
     */
    public void addApplianceForStartManagement(final AppliancePK appliancePk,
            final long timeOfFirstAttempt) {
        // no start management for power strip
        if (appliancePk instanceof PowerStripPK) {
            // Same rules as for synchronization: power strips are skipped, and deleted or stopped
            // appliances get no job.
            return;
        }

        Appliance appliance;
        try {
            // check if device still exists
            final ApplianceManager applianceManager = BeanHelper
                    .getApplianceManager();
            appliance = applianceManager.getAppliance(null, appliancePk);
            if (Boolean.TRUE.equals(appliance.getIsManagementStoped())) {
                // not managed -> device is taken out -> do not add for start management
                if (this.log.isEnabledFor(Level.DEBUG)) {
                    this.log.debug("Start management of appliance with ID " + appliancePk.getId()
                            + " not scheduled because the appliance is "
                            + "currently not managed by CCSG");
                }
                return;
            }
        } catch (final ApplianceNotFoundException e) {
            // device removed from DB -> do not add for start management
            if (this.log.isEnabledFor(Level.DEBUG)) {
                this.log.debug("Start management of appliance with ID " + appliancePk.getId()
                        + " not scheduled because the appliance does not exists");
            }
            return;
        } catch (Exception e) {
            throw BaseUncheckedException.wrapException(e);
        }

        try {
            // Start management uses its own, longer retry settings but shares the naming scheme,
            // so deletePendingTasks cancels both kinds of job.
            scheduleApplianceJob(appliancePk,
                    timeOfFirstAttempt,
                    this.startManagementRetryCount,
                    this.startManagementRetryInterval,
                    true,
                    StartManagementJob.class);

            if (this.log.isEnabledFor(Level.DEBUG)) {
                this.log.debug("Scheduled start management for device with ID "
                        + appliancePk.getId() + " at " + new Date(timeOfFirstAttempt));
            }
        } catch (Exception tsme) {
            this.log.error(tsme);
        }
    }

    /**
     * Delete pending jobs for given <code>appliancePk</code> from the queue.
     * 
     * @param appliancePk
     *            The appliance for which the pending jobs should be deleted.
     */
    public void deletePendingTasks(final AppliancePK appliancePk) {
        // Cancels every job of any class for the appliance, since matching is by the device ID
        // prefix only.
        this.scheduler.cancelPendingJobs(appliancePk);
    }

    /**
     * Deleting an appliance or pausing its management drops all of its queued jobs, so no retry
     * runs against a device that is gone or no longer managed.
     */
    public void processCCEvent(final CCEvent event) {
        if (event instanceof DeleteApplianceEvent) {
            this.deletePendingTasks(((DeleteApplianceEvent) event).getAppliancePK());
        } else if (event instanceof PauseApplianceManagementEvent) {
            this.deletePendingTasks(((PauseApplianceManagementEvent) event).getAppliancePK());
        }
    }

    public void processInternalEvent(final MonitoringEvent event) {
        // nothing to do
    }

}
