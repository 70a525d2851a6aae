/*
 * Loads a single port for the caller, with the security check switched on or off by the command. A
 * denied permission becomes an ErrorCommandResult instead of an exception. Any other exception
 * from the manager still escapes executeImpl.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.appliance.managers.exceptions.PermissionOnPortDeniedException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.ErrorCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortCommandResult;
import com.cydavik.cc.bl.objects.persistable.port.Port;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetPortCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        GetPortCommand cmd = (GetPortCommand) command;
        
        ApplianceManager appManager = BeanHelper.getApplianceManager();
        
        Port port;
        try {
            // cmd.getCheckSecurity() is passed through as the manager's security flag. When
            // PermissionOnPortDeniedException is thrown, the method returns early and no port
            // reaches a GetPortCommandResult.
            port = appManager.getPort( getContext(), cmd.getPortPK(), cmd.getCheckSecurity());
        } catch (PermissionOnPortDeniedException e) {
            return new ErrorCommandResult(e);
        }
        
        return new GetPortCommandResult(port);
    }
}
