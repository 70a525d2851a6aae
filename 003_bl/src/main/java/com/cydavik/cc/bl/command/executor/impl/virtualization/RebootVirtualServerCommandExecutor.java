/*
 * Reboots the virtual server identified by the command's appliance PK through the appliance
 * manager, passes the command's forced flag along, and reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.virtualization;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.virtualization.RebootVirtualServerCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.pk.AppliancePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class RebootVirtualServerCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 0L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        RebootVirtualServerCommand cmd = (RebootVirtualServerCommand) command; 

        ApplianceManager applianceManager = BeanHelper.getApplianceManager();
        boolean isForced = cmd.isForced();
        AppliancePK vmwareServerAppliancePK = cmd.getAppliancePK();
        // Any failure from the reboot propagates out of executeImpl; a SuccessCommandResult is
        // returned only when this call returns normally.
        applianceManager.rebootVirtualServer(ctx, vmwareServerAppliancePK, isForced);
        
        return new SuccessCommandResult();
    }
}
