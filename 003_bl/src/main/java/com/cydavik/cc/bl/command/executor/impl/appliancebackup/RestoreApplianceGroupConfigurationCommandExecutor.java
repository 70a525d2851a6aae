/*
 * Restores one backup onto every appliance of a group by running a single-appliance restore
 * command for each member through the inherited executor. Members come from the per-task
 * failed-appliance cache when it holds entries, otherwise from the whole group. Failures are
 * collected into one message buffer and a count that leaves out unsupported-device errors, and the
 * cache is rewritten with this run's failures. The result is success or one of two exceptions for
 * total or partial failure.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancebackup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceRestoreException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.impl.appliancebackup.exception.FailedRestoreApplianceGroupConfigurationException;
import com.cydavik.cc.bl.command.executor.impl.appliancebackup.exception.RestoreApplianceGroupConfigurationException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.RestoreApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.RestoreApplianceGroupConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.scheduler.cache.ApplianceGroupTaskCache;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * This command executor restores a configuration backup onto each appliance
 * in an appliance group. Appliances that failed in a previous run of the
 * same task are retried first.
 */
public class RestoreApplianceGroupConfigurationCommandExecutor extends
        RestoreApplianceConfigurationCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        try {
            RestoreApplianceGroupConfigurationCommand cmd = (RestoreApplianceGroupConfigurationCommand) command;
            // Read once and copied onto every generated restore command.
            boolean forceRestart = cmd.isForceRestart();

            ApplianceGroupTaskCache failedAppliancesCache = ApplianceGroupTaskCache
                    .getInstance();
            // The task ID keys the shared cache, so a command without a task key fails here and is
            // wrapped by the outer catch.
            Long taskID = cmd.getTaskPK().getTaskID();
            Collection oldFailedAppliances = failedAppliancesCache
                    .getFailedAppliances(taskID);

            ApplianceManager appManager = BeanHelper.getApplianceManager();

            Collection appliancesPK = oldFailedAppliances;
            // With no recorded failures, null or empty alike, the whole group is restored;
            // otherwise only the appliances that failed last time are retried.
            if (appliancesPK == null || appliancesPK.isEmpty()) {
                ApplianceGroupManager appGroupManager = BeanHelper
                        .getApplianceGroupManager();
                ApplianceGroupPK applianceGroupPK = cmd.getApplianceGroupPK();
                appliancesPK = appGroupManager
                        .findAllAppliancePKInApplianceGroup(getContext(),
                                applianceGroupPK);
            }

            Collection newFailedAppliances = new ArrayList();
            // Unlike the backup executor, this buffer has no prefix, so any non-zero length means
            // a failure was recorded.
            StringBuffer failMessages = new StringBuffer();
            int failCount = 0;
            for (Iterator it = appliancesPK.iterator(); it.hasNext();) {
                AppliancePK pk = (AppliancePK) it.next();
                // perform the restore on each appliance of the group
                RestoreApplianceConfigurationCommand restoreCommand = new RestoreApplianceConfigurationCommand(
                        cmd.getApplianceBackupPK(), pk, null);
                restoreCommand.setForceRestart(forceRestart);
                try {
                    // The parent's return value is not inspected; only a thrown exception marks
                    // the appliance as failed.
                    super.executeImpl(restoreCommand);
                } catch (Exception re) {
                    // The appliance is queued for retry before its name lookup. If that lookup
                    // throws, the failure is still counted and reported by appliance key.
                    newFailedAppliances.add(pk);
                    String failMessage = null;
                    try {
                        Appliance appliance = appManager
                                .getAppliance(getContext(), pk, false);
                        // This message names the appliance; the fallback in the catch below uses
                        // the key's ID instead.
                        failMessage = CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.command.executor.impl.report.schedulable.RestoreApplianceGroupConfigurationCommandExecutor.EXCEPTION_UNABLE_TO_RESTORE_DEVICE",
                                        new Object[] { appliance.getName(), re.getMessage() });
                        failMessages.append(failMessage);
                        // Unsupported-device errors add a message and a retry entry but no count,
                        // so on their own they never make a non-empty run a total failure.
                        if (!(re instanceof UnsupportedDeviceRestoreException)) {
                            failCount++;
                        }
                    } catch (Exception ignored) {
                        failMessages.append(CommandCenterCoreMessages
                                .getString(
                                        "com.cydavik.cc.bl.command.executor.impl.report.schedulable.RestoreApplianceGroupConfigurationCommandExecutor.EXCEPTION_UNABLE_TO_RESTORE_DEVICE",
                                        new Object[] { pk.getId(), re.getMessage() }));
                        if (!(re instanceof UnsupportedDeviceRestoreException)) {
                            failCount++;
                        }
                        if (logger.isEnabledFor(Level.ERROR)) {
                            logger.error(CommandCenterCoreMessages
                                    .getString(
                                            "com.cydavik.cc.bl.command.executor.impl.report.schedulable.RestoreApplianceGroupConfigurationCommandExecutor.EXCEPTION_UNABLE_TO_GET_DEVICE",
                                            new Object[] { ignored.getMessage() }));
                        }
                    }
                }
            }
            // The cache is written when this run failed somewhere or when old entries exist, so a
            // fully successful retry replaces them with an empty list and the next run covers the
            // whole group again.
            if (!newFailedAppliances.isEmpty()
                    || (oldFailedAppliances != null && !oldFailedAppliances.isEmpty())) {
                failedAppliancesCache.resetFailedAppliances(taskID,
                        newFailedAppliances);
            }

            // Total failure requires every appliance to count as failed, and an empty group also
            // matches because 0 == 0. Failures whose name lookup threw are counted as well.
            if (failCount == appliancesPK.size()) {
                throw new FailedRestoreApplianceGroupConfigurationException(
                        failMessages.toString());
            } else if (failMessages.length() > 0) {
                // Example: five appliances where two fail as unsupported and none fail otherwise
                // give failCount 0, so the partial-failure exception carries an
                // UnsupportedDeviceRestoreException as its cause; one ordinary failure among them
                // gives a plain partial-failure exception.
                if (failCount == 0) {
                    throw new RestoreApplianceGroupConfigurationException(
                            failMessages.toString(),
                            new UnsupportedDeviceRestoreException(
                                    failMessages.toString()));
                } else {
                    throw new RestoreApplianceGroupConfigurationException(
                            failMessages.toString());
                }
            } else {
                return new SuccessCommandResult();
            }
        } catch (Exception e) {
            // Both outcome exceptions are rethrown as they are so callers can tell total from
            // partial failure; any other error, such as a failed group lookup, is wrapped with a
            // generic message and the original as cause.
            if (e instanceof FailedRestoreApplianceGroupConfigurationException) {
                throw e;
            } else if (e instanceof RestoreApplianceGroupConfigurationException) {
                throw e;
            } else {
                // wrap any unknown exception
                throw new Exception(
                        CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.RestoreApplianceGroupConfigurationCommandExecutor.EXCEPTION_UNABLE_TO_RESTORE_ALL"),
                        e);
            }
        }
    }

}
