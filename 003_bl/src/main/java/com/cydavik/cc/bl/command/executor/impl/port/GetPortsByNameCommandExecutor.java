/*
 * Finds the IDs of ports with a given name by querying the appliance manager on the "portName"
 * property and returning the matching collection in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortsByNameCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortsByNameCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetPortsByNameCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 6201033262005940995L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        GetPortsByNameCommand cmd = (GetPortsByNameCommand) command;
        ApplianceManager manager = BeanHelper.getApplianceManager();
        // The property name is a fixed string that must match the key the manager uses for port
        // names. No caller context is passed in this call.
        Collection ports = manager.getPortIDsByPortProperty("portName", cmd.getPortName());
        return new GetPortsByNameCommandResult(ports);
    }
}
