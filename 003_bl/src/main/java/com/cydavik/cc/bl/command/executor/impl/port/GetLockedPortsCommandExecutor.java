/*
 * Answers a request for the ports that are currently locked by reading them from the process-wide
 * ApplianceOperationsRegister singleton and wrapping that collection in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.lock.ApplianceOperationsRegister;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetLockedPortsCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetLockedPortsCommandResult;

import java.util.Collection;

public class GetLockedPortsCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 3257284738325754416L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
       
        GetLockedPortsCommand cmd = (GetLockedPortsCommand) command;
        
        // The register is read directly rather than through the appliance manager, and the
        // collection goes into the result unchanged, with no filtering by the caller's context
        // here.
        Collection portsPK = ApplianceOperationsRegister.getInstance().getLockedPorts();

        return new GetLockedPortsCommandResult(portsPK);        
    }

}
