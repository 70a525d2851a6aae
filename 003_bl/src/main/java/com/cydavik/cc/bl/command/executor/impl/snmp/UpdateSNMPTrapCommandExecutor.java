/*
 * Hands the traps carried by an update-trap command to the configuration manager's update method
 * and returns success; unlike UpdateSNMPNotificationCommandExecutor, it opens no user transaction
 * of its own and does not call the SNMP delegator.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.UpdateSNMPTrapCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * This command modifies the SNMPTrap objects
 * 
 */
public class UpdateSNMPTrapCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        UpdateSNMPTrapCommand cmd = (UpdateSNMPTrapCommand)command;
        // The collection is passed on exactly as obtained from the command, with no copy, filter
        // or null check in between.
        Collection traps = cmd.getTraps();
        
        ConfigManager cm = BeanHelper.getConfigManager();
        cm.updateSNMPTraps(traps);
        
        return new SuccessCommandResult();
    }

}
