/*
 * Backs up the configuration of a single appliance inside its own user transaction, taken from the
 * executor context, and reports plain success; the group backup executor subclasses it and calls
 * it once for each appliance.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancebackup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.BackupApplianceConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class BackupApplianceConfigurationCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        BackupApplianceConfigurationCommand baCmd = (BackupApplianceConfigurationCommand) cmd;

        AppliancePK appliancePk = baCmd.getAppliancePk();

        ApplianceManager appManager = BeanHelper
                .getApplianceManager();
        // The transaction is begun here and must end in a commit or a rollback on every path, so
        // the manager call sits inside the try.
        ctx.getEJBSessionContext().getUserTransaction().begin();
        try {
            appManager.backupAppliance(ctx, appliancePk, baCmd.getName(),
                    baCmd.getDescription(), true, baCmd.isOverrideBackup());
            ctx.getEJBSessionContext().getUserTransaction().commit();
        } catch (Exception e) {
            // Rolling back before rethrowing leaves no open transaction; the original exception
            // reaches the caller unchanged, which is how the group executor learns that one
            // appliance failed.
            ctx.getEJBSessionContext().getUserTransaction().rollback();
            throw e;
        }

        return new SuccessCommandResult();
    }
}
