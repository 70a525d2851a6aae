/*
 * Copies one appliance's configuration onto a list of target appliances inside a single user
 * transaction. The source can be a fresh backup that this call creates and later deletes, or an
 * existing backup named by the command. executeImpl marks the source as busy in
 * ApplianceOperationsRegister, sends a locked event and loads the source. For each target it
 * checks type compatibility (and, for RDMAppliance, the model), restores the backup and then
 * resets the target through resetAppliance. Any exception rolls back the whole transaction, so one
 * failing target undoes the work already done on earlier targets. The finally block completes the
 * registered operation and sends the unlocked event.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceManagerException;
import com.cydavik.cc.bl.appliance.managers.exceptions.ApplianceNotFoundException;
import com.cydavik.cc.bl.appliance.managers.exceptions.UnsupportedDeviceOperationException;
import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.CopyApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.CopyApplianceConfigurationCommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.CopyApplianceConfigurationReport;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceLockedEvent;
import com.cydavik.cc.bl.event.objects.appliance.ApplianceUnlockedEvent;
import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;
import com.cydavik.cc.bl.objects.persistable.appliance.RDMAppliance;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Copies the configuration of one appliance (or of an existing backup) to
 * other appliances of the same type.
 */
public class CopyApplianceConfigurationCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 1L;

    /**
     * Name put into a target's report when getApplianceName cannot load that target.
     */
    private static final String UKNOWN_DEVICE_NAME = "Uknown Device Name";

    /**
     * perform the copy command.
     */
    @Override
    public CommandResult executeImpl(final Command cmd) throws Exception {
        final CopyApplianceConfigurationCommand cacCmd = (CopyApplianceConfigurationCommand) cmd;

        final ApplianceOperationsRegister operationsRegister = ApplianceOperationsRegister.getInstance();
        // Registered before the transaction starts. The matching completeApplianceOperation call
        // and the unlocked event sit in the finally block below, so they run whether the copy
        // commits or rolls back.
        operationsRegister.registerApplianceOperation(cacCmd.getAppliancePk(),
                ApplianceOperationsRegister.OPERATION_COPY_DEVICE_CONFIGURATION);

        sendEvent(new ApplianceLockedEvent(cacCmd.getAppliancePk()));

        final AppliancePK appliancePk = cacCmd.getAppliancePk();
        final List<AppliancePK> slaveAppliancesPks = cacCmd.getSlaveAppliancesPks();
        final ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        final CopyApplianceConfigurationCommandResult commandResult = new CopyApplianceConfigurationCommandResult();
        CopyApplianceConfigurationReport report = null;

        final Map backupOptions = cacCmd.getBackupOptions();

        ApplianceBackupPK backupPk = cacCmd.getApplianceBackupPk();
        // A non-null backup key means restore from that existing backup. With null, a temporary
        // backup of the source is created below and deleted once every target has been restored.
        final boolean restoreFromExistantBackup = backupPk != null;

        try {
            // One transaction covers the temporary backup, every restore and the backup deletion,
            // so they commit or roll back together.
            ctx.getEJBSessionContext().getUserTransaction().begin();

            Appliance appliance;
            try {
                appliance = applianceManager.getAppliance(ctx, appliancePk);
            } catch (final ApplianceNotFoundException e) {
                // Rethrown with a message that identifies the missing device as the copy source,
                // keeping the original exception as the cause.
                throw new ApplianceNotFoundException(CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.appliance.CopyApplianceConfigurationCommandExecutor.MISSING_DEVICE_FOR_COPY"), e); //$NON-NLS-1$
            }

            // backup the appliance
            if (!restoreFromExistantBackup) {
                // The backup is named from the source id, " - " and the current time, e.g. id 42
                // gives "42 - " followed by Date.toString().
                final String backupName = appliancePk.getId() + " - " + new java.util.Date().toString(); //$NON-NLS-1$
                backupPk = applianceManager.backupAppliance(ctx, appliancePk, backupName, null, false, true);
            }

            // loop over the selected appliances and restore the configuration
            for (final AppliancePK slavePk : slaveAppliancesPks) {
                // omit the case when the source and the destination is the same
                if (appliancePk != null && appliancePk.equals(slavePk) && !restoreFromExistantBackup) {
                    // Copying a fresh backup of the source back onto the source is skipped. When
                    // restoring from an existing backup, the source is restored like any other
                    // target.
                    continue;
                }

                final Appliance slave = applianceManager.getAppliance(ctx, slavePk);

                // A new report is built for each target, but it is added to the result only after
                // the restore has not thrown.
                report = new CopyApplianceConfigurationReport(slavePk);
                report.setApplianceName(getApplianceName(slavePk));

                // check if the source and the destination are the same type
                boolean compatible = appliance.compare(slave);

                // for RDMAppliance check that they are the same model
                if (appliance instanceof RDMAppliance && compatible) {
                    // Beyond compare(), RDM appliances must report equal models. A null source
                    // model counts as incompatible.
                    final String model = ((RDMAppliance) appliance).getModel();
                    compatible = model != null && model.equals(((RDMAppliance) slave).getModel());
                }

                if (!compatible) {
                    // An incompatible target aborts the whole command, and the outer catch rolls
                    // back the restores already done on earlier targets.
                    throw new UnsupportedDeviceOperationException(CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.appliance.managers.ApplianceManagerBean.EXCEPTION_APPLIANCES_IS_NOT_SAME_TYPE")); //$NON-NLS-1$
                }

                try {
                    // The restore comes first and the reset second. A failed reset does not throw,
                    // because resetAppliance turns it into false, so a report with success false
                    // is added and the loop continues.
                    applianceManager.restoreAppliance(ctx, slavePk, backupPk, backupOptions);
                    // copy configuration and then reset
                    report.setSuccess(resetAppliance(slavePk));

                    auditTrailLogger.info(MessageCode.COPY_DEVICE_CONFIGURATION, new Object[] { slave.getName(),
                            appliance.getName(), ctx.getLoggedUserName(), ctx.getLoginInfo().getRemoteAddr(),
                            new Date() });
                } catch (final ApplianceManagerException e) {
                    // The false flag is never seen in the result, because the rethrow skips
                    // addReport and the outer catch rolls everything back.
                    report.setSuccess(false);
                    throw e;
                }
                commandResult.addReport(report);
            }

            // delete backup if it was created at first place
            if (!restoreFromExistantBackup) {
                // Only a backup created by this call is deleted; an existing backup named by the
                // command is kept.
                applianceManager.deleteBackup(backupPk);
            }

            ctx.getEJBSessionContext().getUserTransaction().commit();
        } catch (final Exception e) {
            // rollback all changes
            try {
                // A failure of the rollback itself is ignored, so the caller receives the original
                // exception e.
                ctx.getEJBSessionContext().getUserTransaction().rollback();
            } catch (final Exception re) {
            }
            throw e;
        } finally {
            // deregister the appliance modification
            operationsRegister.completeApplianceOperation(appliancePk,
                    ApplianceOperationsRegister.OPERATION_COPY_DEVICE_CONFIGURATION);

            // notify that the appliance is unlocked again
            sendEvent(new ApplianceUnlockedEvent(appliancePk));
        }

        // Holds one report per processed target. Reaching this line means every restore succeeded,
        // so a report shows success false only when its reset failed.
        return commandResult;
    }

    /**
     * reset the appliance.
     * @param appliancePK
     * @return whether the reset succeeded
     */
    private boolean resetAppliance(final AppliancePK appliancePK) {
        // get applianceManager to call resetAppliance
        try {
            final ApplianceManager applianceManager = BeanHelper.getApplianceManager();

            applianceManager.resetAppliance(getContext(), appliancePK);
            return true;
        } catch (final ApplianceManagerException e) {
            // An ApplianceManagerException from the reset becomes false instead of aborting the
            // copy; other exceptions still propagate into executeImpl.
            return false;
        }

    }

    /**
     * Loads the target again only to read its name for the report. An ApplianceManagerException
     * yields UKNOWN_DEVICE_NAME instead of failing the copy.
     */
    private String getApplianceName(final AppliancePK appliancePK) {
        try {
            final ApplianceManager applianceManager = BeanHelper.getApplianceManager();
            final Appliance appliance = applianceManager.getAppliance(getContext(), appliancePK);
            return appliance.getName();
        } catch (final ApplianceManagerException e) {
            return CopyApplianceConfigurationCommandExecutor.UKNOWN_DEVICE_NAME;
        }
    }
}
