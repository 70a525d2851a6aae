/*
 * Removes one SNMP trap destination: the command is cast to its concrete type, the destination it
 * carries is passed to the configuration manager's remove method, and a success result follows
 * once that call returns without throwing.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.RemoveSNMPTrapDestinationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command removes an SNMP Trap Destination
 *
 */
public class RemoveSNMPTrapDestinationCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        // A wrong command type ends here with ClassCastException, so no removal is attempted.
        RemoveSNMPTrapDestinationCommand cmd = (RemoveSNMPTrapDestinationCommand) command;
        ConfigManager cm = BeanHelper.getConfigManager();
        cm.removeSNMPTrapDestination(cmd.getTrapDestination());
        return new SuccessCommandResult();
    }

}
