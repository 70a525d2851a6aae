/*
 * Deletes the appliance backup named by the command through the appliance manager and returns a
 * SuccessCommandResult; any exception from the deletion propagates to the caller.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.DeleteApplianceBackupCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteApplianceBackupCommandExecutor extends AbstractCommandExecutor {
    private static final long serialVersionUID = -2678391239030186727L;

    public DeleteApplianceBackupCommandExecutor() {
        super();
    }

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        DeleteApplianceBackupCommand cmd = (DeleteApplianceBackupCommand) command;
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        applianceManager.deleteBackup(cmd.getApplianceBackupPK());

        // The result carries no data; success is signalled by returning without an exception.
        return new SuccessCommandResult();
    }
}
