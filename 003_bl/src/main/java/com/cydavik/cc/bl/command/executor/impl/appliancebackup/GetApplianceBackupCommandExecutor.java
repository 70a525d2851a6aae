/*
 * Loads one stored appliance configuration backup by its key through the appliance manager and
 * wraps it in a result object; whatever the manager returns, null included, goes into the result
 * unchanged, and any exception propagates to the caller.
 */
package com.cydavik.cc.bl.command.executor.impl.appliancebackup;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.GetApplianceBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.appliancebackup.result.GetApplianceBackupCommandResult;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceBackup;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.ApplianceBackupPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetApplianceBackupCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        GetApplianceBackupCommand gabcCmd = (GetApplianceBackupCommand) command;
        ApplianceBackupPK applianceBackupPk = gabcCmd.getApplianceBackupPK();
        
        ApplianceManager appManager = BeanHelper
                .getApplianceManager();
        // No transaction is opened here, unlike the backup executor; the read runs in whatever
        // context the caller provides.
        ApplianceBackup backup = appManager.getApplianceBackup(getContext(), applianceBackupPk);
        return new GetApplianceBackupCommandResult(backup);
    }

}
