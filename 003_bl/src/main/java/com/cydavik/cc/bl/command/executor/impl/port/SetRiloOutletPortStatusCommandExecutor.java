package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.SetRiloOutletPortStatusCommand;
import com.cydavik.cc.bl.event.objects.port.UpdatePortElementsEvent;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Command executor to set outlet port status. This command sets the position of a switch on an
 * outlet.
 * 
 */
public class SetRiloOutletPortStatusCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        // No device call is made; only the port update event is sent, and success is always
        // returned.
        SetRiloOutletPortStatusCommand cmd = (SetRiloOutletPortStatusCommand) command;

        // TODO set ilo status via device layer
        ApplianceManager appMgr = BeanHelper.getApplianceManager();

        // Update NoneNetwork Port
        sendEvent(new UpdatePortElementsEvent(cmd.getRiloPortPK()));
        // Success here reflects only that the event was sent.
        return new SuccessCommandResult();
    }

}
