/*
 * Backs up every appliance of a group by building a single-appliance backup command for each
 * member and running it through the inherited executor, one transaction per appliance. The members
 * come from a per-task cache of appliances that failed last time, or from the whole group when
 * that cache holds nothing. Success and failure texts are gathered as it goes, and the cache is
 * rewritten with this run's failures. The outcome is signalled by exception for total or partial
 * failure, or by a plain success result.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancebackup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceBackupException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.impl.appliancebackup.exception.BackupApplianceGroupConfigurationException;
import com.cydavik.cc.bl.command.executor.impl.appliancebackup.exception.FailedBackupApplianceGroupConfigurationException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceGroupConfigurationCommand;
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
 * This command executor backs up the configuration of each appliance
 * in an appliance group. Appliances that failed in a previous run of the
 * same task are retried first.
 */
public class BackupApplianceGroupConfigurationCommandExecutor extends
        BackupApplianceConfigurationCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        try {
            BackupApplianceGroupConfigurationCommand cmd = (BackupApplianceGroupConfigurationCommand) command;
            // The cache is a shared singleton keyed by task ID, so what is written here survives
            // into the next run of the same task.
            ApplianceGroupTaskCache failedAppliancesCache = ApplianceGroupTaskCache
                    .getInstance();
            Long taskID = cmd.getTaskPK().getTaskID();
            Collection oldFailedAppliances = failedAppliancesCache
                    .getFailedAppliances(taskID);
            ApplianceManager appManager = BeanHelper.getApplianceManager();

            Collection appliancesPK = oldFailedAppliances;
            // Null and empty are treated alike: with no recorded failures the whole group is
            // backed up, otherwise only the recorded appliances are retried.
            if (appliancesPK == null || appliancesPK.isEmpty()) {
                ApplianceGroupManager appGroupManager = BeanHelper
                        .getApplianceGroupManager();
                ApplianceGroupPK applianceGroupPK = cmd.getApplianceGroupPK();
                appliancesPK = appGroupManager
                        .findAllAppliancePKInApplianceGroup(getContext(),
                                applianceGroupPK);
            }

            Collection newFailedAppliances = new ArrayList();
            String successMessagesPrefix = CommandCenterCoreMessages
            .getString("TaskExecutionMessageOnPartialSuccess.SUCCESSFULL_DEVICES_PREFIX_MESSAGE");
            String failMessagesPrefix = CommandCenterCoreMessages
            .getString("TaskExecutionMessageOnPartialSuccess.FAILED_DEVICES_PREFIX_MESSAGE");
            // Both buffers start with their prefix text, so a failure buffer longer than its
            // prefix means at least one failure was appended.
            StringBuffer failMessages = new StringBuffer(failMessagesPrefix);
            StringBuffer successMessages = new StringBuffer(successMessagesPrefix);
            StringBuffer allMessages = new StringBuffer();
            // Counts the failures that decide the task-level outcome; unsupported-device failures
            // are left out, so it can be lower than the number of failure messages.
            int failCount = 0;
            for (Iterator it = appliancesPK.iterator(); it.hasNext();) {
                AppliancePK pk = (AppliancePK) it.next();
                // perform the backup on each appliance of the group
                BackupApplianceConfigurationCommand backupCommand = new BackupApplianceConfigurationCommand(
                        pk);
                // Every generated command carries the group command's backup name, description and
                // override flag.
                backupCommand.setName(cmd.getBackupName());
                backupCommand.setDescription(cmd.getBackupDescription());
                backupCommand.setOverrideBackup(cmd.isOverrideBackup());
                Appliance appliance = null;
                String applianceName = null;
                // The name lookup only supplies text for messages; if it throws, the error is
                // logged, applianceName stays null and the backup is still attempted.
                try {
                    appliance = appManager.getAppliance(getContext(), pk, 
                                                                    false);
                    applianceName = appliance.getName();
                } catch (Exception ignored) {
                    if (logger.isEnabledFor(Level.ERROR)) {
                        logger.error(
                                CommandCenterCoreMessages
                                        .getString(
                                                "com.cydavik.cc.bl.command.executor.impl.report.schedulable.BackupApplianceGroupConfigurationCommandExecutor.EXCEPTION_UNABLE_TO_GET_DEVICE",
                                                new Object[] {ignored.getMessage()}
                                        ));
                    }
                }
                String failMessage = null;
                try {
                    // The parent opens and ends its own transaction, so a failure here rolls back
                    // only this appliance's backup and the loop goes on with the next one.
                    super.executeImpl(backupCommand);
                } catch (Exception be) {
                    // Every failed appliance is queued for retry, including unsupported ones that
                    // are not counted in failCount.
                    newFailedAppliances.add(pk);
                    
                    failMessage = CommandCenterCoreMessages
                    .getString(
                            "com.cydavik.cc.bl.command.executor.impl.report.schedulable.BackupApplianceGroupConfigurationCommandExecutor.EXCEPTION_UNABLE_TO_BACKUP_DEVICE",
                            new Object[] {applianceName, be.getMessage()});
                    failMessages.append(failMessage);
                    System.out.println("======================== failMessage: " + failMessage);
                    /*
                                 the UnsupportedDeviceBackupException should not be part of the count of "failed devices"
                                 The failed-count is to assess whether enough devices were successfully backed up such that it should not be reported as a failure at the task level.
                                 UnsupportedDeviceBackupException generation should not be part of the failure state of the task.
                     */
                    if (!(be instanceof UnsupportedDeviceBackupException)) {
                        failCount++;                        
                    }
                }
                // failMessage is set only in the catch block, so null here means the backup call
                // returned normally.
                if (failMessage == null) {
                    // The backup of the current appliance succeeded
                    System.out.println("========================= this is a successfull device");
                    // set the success successMessages
                    successMessages.append(applianceName);
                    successMessages.append("; ");
                }
            }
            System.out.println("=================================== fail count: " + failCount);
            System.out.println("=================================== failMessages: " + failMessages);
            System.out.println("=================================== failMessages.length() > failMessagesPrefix.length(): "
                    + (failMessages.length() > failMessagesPrefix.length()));
            // Success text comes first and failure text second in the combined message used for
            // partial results.
            allMessages.append(successMessages);
            allMessages.append(failMessages);
            // The cache is replaced when something failed, or when earlier entries exist. A fully
            // successful retry clears the old entries.
            if (!newFailedAppliances.isEmpty()
                    || (oldFailedAppliances != null && !oldFailedAppliances.isEmpty())) {
                failedAppliancesCache.resetFailedAppliances(taskID,
                        newFailedAppliances);
            }
            // Example: a group of three where all three throw ordinary errors gives failCount 3
            // and a total failure carrying only the failure text. An empty group also matches,
            // since 0 equals 0.
            if (failCount == appliancesPK.size()) {
                throw new FailedBackupApplianceGroupConfigurationException(
                        failMessages.toString());
            }

            // Reached when not every appliance counted as failed but failure text exists. Example:
            // four appliances with one unsupported and one other error give failCount 1 and a
            // partial-success exception; if the only failures were unsupported ones, failCount is
            // 0 and the exception carries an UnsupportedDeviceBackupException as cause.
            if (failMessages.length() > failMessagesPrefix.length()) {
                if (failCount == 0) {
                    throw new BackupApplianceGroupConfigurationException(
                            allMessages.toString(),
                            new UnsupportedDeviceBackupException(
                                    allMessages.toString()));
                } else {
                    throw new BackupApplianceGroupConfigurationException(
                            allMessages.toString());
                }
            }
            // Only reached when no appliance threw, so the failure buffer still equals its prefix.
            return new SuccessCommandResult();
        } catch (Exception e) {
            // The executor's own outcome exceptions pass through unchanged so callers can tell
            // total from partial failure; anything else, such as a cast or lookup error before the
            // loop, is wrapped in a generic exception with the original as cause.
            if (e instanceof BackupApplianceGroupConfigurationException) {
                throw e;
            }
            if (e instanceof FailedBackupApplianceGroupConfigurationException) {
                throw e;
            }
            // wrap any unknown exception
            throw new Exception(
                    CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.BackupApplianceGroupConfigurationCommandExecutor.EXCEPTION_UNABLE_TO_BACKUP_ALL"),
                    e);
        }
    }

}
