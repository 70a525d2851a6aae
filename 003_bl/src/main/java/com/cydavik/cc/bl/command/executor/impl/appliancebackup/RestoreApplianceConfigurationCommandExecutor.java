/*
 * Restores a stored configuration backup onto one appliance and optionally resets it afterwards.
 * It first fetches the backup and returns a task-failed result instead of restoring when the
 * backup is missing and the command carries a task key. Otherwise it restores with the command's
 * options and reports success. The group restore executor reuses it once for each appliance.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancebackup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.RestoreApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.TaskFailedCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterJbossMessages;

import java.util.Map;

public class RestoreApplianceConfigurationCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        RestoreApplianceConfigurationCommand racCmd = (RestoreApplianceConfigurationCommand) cmd;
        
        boolean forceRestart = racCmd.isForceRestart();
        ApplianceBackupPK applianceBackupPk = racCmd.getApplianceBackupPk();
        AppliancePK appliancePk = racCmd.getAppliancePk();
        Map backupOptions = racCmd.getBackupOptions();
        ApplianceManager appManager = BeanHelper
                .getApplianceManager();
        ApplianceBackup appBackup = appManager.getApplianceBackup(ctx, applianceBackupPk);
        if (appBackup == null && racCmd.getTaskPK()!=null){
            // The anonymous subclass sets its message in an instance initializer, which runs after
            // the constructor has received the empty string, so the localized text replaces it.
            return new TaskFailedCommandResult(""){{
                setMessage(CommandCenterJbossMessages
                        .getString("com.cydavik.cc.bl.scheduler.jobs.ExecuteCommandJob.EXCEPTION_RESTORE_DEVICE_ERROR_TASK_FAILED_RETURNED"));
            }};
        }
        appManager.restoreAppliance(getContext(), appliancePk,
                applianceBackupPk, backupOptions);
        // The reset comes only after restoreAppliance has returned; if the restore throws, no
        // reset is attempted.
        if (forceRestart) {
            appManager.resetAppliance(ctx, appliancePk);
        }
       
        return new SuccessCommandResult();
    }

}
