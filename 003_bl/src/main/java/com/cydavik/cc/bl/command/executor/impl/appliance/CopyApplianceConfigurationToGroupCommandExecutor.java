/*
 * Applies a configuration copy to every appliance of a destination group, or only to the
 * appliances that failed on the previous run of the same task. For each target it builds a
 * single-target CopyApplianceConfigurationCommand and runs it through the inherited executeImpl.
 * Lookup errors are only logged, and a type mismatch or copy failure is recorded before the loop
 * moves on. Successes and failures are collected into prefixed message buffers, and the failed
 * targets are stored in ApplianceGroupTaskCache under the task id for the next run. The outcome
 * becomes a success result or one of two exception types, depending on how many targets failed and
 * why.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.security.group.appliance.ApplianceGroupManager;
import com.cydavik.cc.bl.command.executor.impl.appliance.exception.CopyApplianceConfigurationToGroupException;
import com.cydavik.cc.bl.command.executor.impl.appliance.exception.FailedCopyApplianceConfigurationToGroupException;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.CopyApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.CopyApplianceConfigurationToGroupCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceGroupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.scheduler.cache.ApplianceGroupTaskCache;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Level;

public class CopyApplianceConfigurationToGroupCommandExecutor extends CopyApplianceConfigurationCommandExecutor {
    public CopyApplianceConfigurationToGroupCommandExecutor() {
        super();
    }

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        try {
            CopyApplianceConfigurationToGroupCommand cmd = (CopyApplianceConfigurationToGroupCommand) command;

            ApplianceGroupTaskCache failedAppliancesCache = ApplianceGroupTaskCache.getInstance();
            // The task id keys the failed-appliances cache, so repeated runs of the same task
            // share one failed list.
            Long taskID = cmd.getTaskPK().getTaskID();
            // get the failed appliances if any exists from previous task
            // execution, otherwise get everything from the group
            Collection<AppliancePK> oldFailedAppliances = failedAppliancesCache.getFailedAppliances(taskID);

            ApplianceManager appManager = BeanHelper.getApplianceManager();

            // A non-empty failed list from an earlier run narrows this run to those appliances.
            // With null or empty, every appliance in the destination group is targeted.
            Collection<AppliancePK> appliancesPK = oldFailedAppliances;
            if (appliancesPK == null || appliancesPK.isEmpty()) {
                ApplianceGroupManager appGroupManager = BeanHelper.getApplianceGroupManager();
                ApplianceGroupPK applianceGroupPK = cmd.getToApplianceGroupPK();
                appliancesPK = appGroupManager.findAllAppliancePKInApplianceGroup(getContext(), applianceGroupPK);
            }

            // all appliances that the overwrite operation failed
            Collection<AppliancePK> newFailedAppliances = new ArrayList<AppliancePK>();

            String successMessagesPrefix = CommandCenterCoreMessages
                    .getString("TaskExecutionMessageOnPartialSuccess.SUCCESSFULL_DEVICES_PREFIX_MESSAGE");
            String failMessagesPrefix = CommandCenterCoreMessages
                    .getString("TaskExecutionMessageOnPartialSuccess.FAILED_DEVICES_PREFIX_MESSAGE");
            // devices that overwrite failed
            StringBuffer failMessages = new StringBuffer(failMessagesPrefix);
            // devices that overwrite succeeded
            StringBuffer successMessages = new StringBuffer(successMessagesPrefix);
            // both devices that failed/succeeded
            StringBuffer allMessages = new StringBuffer();

            // Counts only failures other than UnsupportedDeviceOperationException, so type
            // mismatches by themselves cannot make failCount equal a non-zero target count.
            int failCount = 0;
            // execute overwrite for all appliances
            for (AppliancePK pk : appliancesPK) {
                CopyApplianceConfigurationCommand copyCommand = null;
                // Each copy command carries a one-element target list. The inherited executor
                // therefore runs its own transaction per target, and one target's failure rolls
                // back only that target's restore.
                List<AppliancePK> target = new ArrayList<AppliancePK>();
                target.add(pk);

                Appliance toAppliance = null;
                Appliance fromAppliance = null;

                // get various components that could be used in the error
                // messages for both device restore or device overwrite.
                ApplianceBackup backup = null;
                Appliance backupAppliance = null;
                String toApplianceName = null;
                String fromApplianceName = null;
                // These names feed the failure messages and stay null when the lookups below fail.
                String backupName = null;

                try {
                    toAppliance = appManager.getAppliance(getContext(), pk, false);
                    toApplianceName = toAppliance.getName();

                    if (cmd.isFromBackup()) {
                        // In backup mode, the appliance the backup was taken from is loaded so its
                        // type can be compared with the target; otherwise the source appliance is
                        // loaded.
                        backup = appManager.getApplianceBackup(ctx, cmd.getApplianceBackupPK());
                        backupName = backup.getName();
                        backupAppliance = appManager.getAppliance(ctx, backup.getAppliancePK());
                    } else {
                        fromAppliance = appManager.getAppliance(getContext(), cmd.getFromAppliancePK(), false);
                        fromApplianceName = fromAppliance.getName();
                    }
                } catch (Exception e) {
                    // log the error but continue with the restore.
                    if (logger.isEnabledFor(Level.ERROR)) {
                        // A lookup failure is only logged. The copy is still attempted: the type
                        // check below is skipped because one side is null, and the inherited
                        // executor then runs its own compatibility check.
                        logger.error(CommandCenterCoreMessages
                                        .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.CopyApplianceConfigurationToGroupCommandExecutor.EXCEPTION_UNABLE_TO_GET_DEVICES", // @NON-NLS$
                                                new Object[] { e.getMessage() })); // @NON-NLS$
                    }
                }

                String failMessage = null;
                try {
                    if (cmd.isFromBackup()) {
                        // A mismatch is a null type key on either side or two different keys. For
                        // example, target key "A" against backup key "B" throws, and so does a
                        // null key on either side.
                        if (toAppliance != null
                                && backupAppliance != null
                                && (toAppliance.getApplianceTypeKey() == null || backupAppliance
                                        .getApplianceTypeKey() == null || !toAppliance.getApplianceTypeKey().equals(
                                        backupAppliance.getApplianceTypeKey()))) {
                            throw new UnsupportedDeviceOperationException(
                                    CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.CopyApplianceConfigurationToGroupCommandExecutor.EXCEPTION_WRONG_DEVICE_TYPE")); //$NON-NLS-1$
                        }
                        // Passes both the source key and the backup key. The non-null backup key
                        // makes the inherited executor restore that backup, and it does not skip
                        // the source if the source is in the group.
                        copyCommand = new CopyApplianceConfigurationCommand(cmd.getFromAppliancePK(),
                                cmd.getApplianceBackupPK(), target, cmd.getBackupOptions());
                    } else {
                        if (toAppliance != null
                                && fromAppliance != null
                                && (toAppliance.getApplianceTypeKey() == null || fromAppliance.getApplianceTypeKey() == null || !toAppliance
                                        .getApplianceTypeKey().equals(fromAppliance.getApplianceTypeKey()))) {
                            throw new UnsupportedDeviceOperationException(
                                    CommandCenterCoreMessages
                                            .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.CopyApplianceConfigurationToGroupCommandExecutor.EXCEPTION_WRONG_DEVICE_TYPE")); //$NON-NLS-1$
                        }
                        // With a null backup key, the inherited executor backs up the source,
                        // restores that backup, deletes it, and skips the target when it equals
                        // the source.
                        copyCommand = new CopyApplianceConfigurationCommand(cmd.getFromAppliancePK(), null, target,
                                cmd.getBackupOptions());
                    }
                    // The inner result is discarded; success means only that no exception was
                    // thrown.
                    super.executeImpl(copyCommand);
                } catch (Exception ce) {
                    // Every failure, type mismatches included, goes into the list stored for the
                    // next run.
                    newFailedAppliances.add(pk);
                    if (cmd.isFromBackup()) {
                        failMessage = CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.CopyApplianceConfigurationToGroupCommandExecutor.EXCEPTION_UNABLE_TO_COPY_DEVICE_FROM_BACKUP",
                                        new Object[] { backupName, toApplianceName, ce.getMessage() }); //$NON-NLS-1$
                    } else {
                        failMessage = CommandCenterCoreMessages
                                .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.CopyApplianceConfigurationToGroupCommandExecutor.EXCEPTION_UNABLE_TO_COPY_DEVICE_FROM_DEVICE",
                                        new Object[] { fromApplianceName, toApplianceName, ce.getMessage() }); //$NON-NLS-1$
                    }
                    failMessages.append(failMessage);
                    // Type mismatches are written to failMessages but not counted, so they alone
                    // cannot trigger the all-failed exception.
                    if (!(ce instanceof UnsupportedDeviceOperationException)) {
                        failCount++;
                    }
                }
                // failMessage is set only in the catch block, so only targets whose copy threw
                // nothing are appended to the success list.
                if (failMessage == null) {
                    successMessages.append(toApplianceName);
                    successMessages.append("; ");
                }
            }

            // allMessages is the success list followed by the failure list, each starting with its
            // prefix.
            allMessages.append(successMessages);
            allMessages.append(failMessages);

            // The cache is written when this run had a failure or when a previous failed list was
            // used. With neither, the cache is left untouched.
            if (!newFailedAppliances.isEmpty() || (oldFailedAppliances != null && !oldFailedAppliances.isEmpty())) {
                // When nothing failed, a cached failed list is replaced by the empty one, so the
                // next run targets the whole group.
                failedAppliancesCache.resetFailedAppliances(taskID, newFailedAppliances);
            }

            // if all fail, throw an Exception
            if (failCount == appliancesPK.size()) {
                // Thrown when every target had a counted failure, e.g. 3 targets with failCount 3.
                // With an empty target list, 0 equals 0, so this exception is thrown as well.
                throw new FailedCopyApplianceConfigurationToGroupException(failMessages.toString());
                // if any fails, create message with messages
            } else if (failMessages.length() > failMessagesPrefix.length()) {
                // only wrong device types failed
                if (failCount == 0) {
                    // Reached when failMessages has grown past its prefix, meaning some target
                    // failed, but failCount is 0, so only type mismatches occurred. The
                    // partial-success exception gets an UnsupportedDeviceOperationException cause
                    // holding the same messages.
                    throw new CopyApplianceConfigurationToGroupException(allMessages.toString(),
                            new UnsupportedDeviceOperationException(allMessages.toString()));
                } else {
                    // A mixed outcome with at least one counted failure gives a partial-success
                    // exception carrying both lists and no cause.
                    throw new CopyApplianceConfigurationToGroupException(allMessages.toString());
                }
            }
            // Reached only when no target failed.
            return new SuccessCommandResult();
        } catch (Exception e) {
            // The two group exceptions pass through unchanged. Anything else, such as a failure to
            // read the group or the cache, is wrapped in a generic unable-to-copy-all exception
            // with the original as cause.
            if (e instanceof CopyApplianceConfigurationToGroupException) {
                throw e;
            } else if (e instanceof FailedCopyApplianceConfigurationToGroupException) {
                throw e;
            } else {
                throw new Exception(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.report.schedulable.CopyApplianceConfigurationToGroupCommandExecutor.EXCEPTION_UNABLE_TO_COPY_ALL"),
                        e);
            }
        }
    }

}
