/*
 * Handles an add-destination command by taking the destination it carries and handing it to the
 * configuration manager obtained from BeanHelper, then reporting plain success.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.AddSNMPTrapDestinationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command persists an SNMP Trap Destination
 */
public class AddSNMPTrapDestinationCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        // The cast throws ClassCastException if any other command type is routed here, before the
        // configuration manager is looked up.
        AddSNMPTrapDestinationCommand cmd = (AddSNMPTrapDestinationCommand)command;
        ConfigManager cm = BeanHelper.getConfigManager();
        // An exception from the manager propagates out of executeImpl, so no success result is
        // returned in that case.
        cm.addSNMPTrapDestination(cmd.getDestination());
        
        return new SuccessCommandResult();
    }

}
