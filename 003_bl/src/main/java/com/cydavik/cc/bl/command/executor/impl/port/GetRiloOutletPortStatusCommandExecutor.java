/*
 * Fetches the status of an outlet on a Rilo port by passing the command's Rilo port key and the
 * caller's context to the appliance manager, then returns the RiloOutletStatus in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetRiloOutletPortStatusCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetRiloOutletPortStatusCommandResult;
import com.cydavik.cc.bl.objects.dto.port.RiloOutletStatus;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetRiloOutletPortStatusCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        GetRiloOutletPortStatusCommand cmd = (GetRiloOutletPortStatusCommand) command;
        ApplianceManager appManager = BeanHelper.getApplianceManager();

        // This call has the same method name as in GetOutletPortStatusCommandExecutor, but its
        // result is assigned to RiloOutletStatus, so the overload picked for the Rilo key's type
        // must return that type.
        RiloOutletStatus status = appManager.getOutletStatus(getContext(), cmd.getRiloPortPK());

        return new GetRiloOutletPortStatusCommandResult(status);
    }

}
