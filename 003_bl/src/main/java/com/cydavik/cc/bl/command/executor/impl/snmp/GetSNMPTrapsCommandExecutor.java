/*
 * Reads the collection of SNMP traps from the configuration manager and returns it inside a
 * GetSNMPTrapsCommandResult; the command argument is neither cast nor read.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPTrapsCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * This command retrieves a collection of SNMPTrap's 
 * 
 */
public class GetSNMPTrapsCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        ConfigManager cm = BeanHelper.getConfigManager();
        // The untyped Collection goes straight into the result, so its element type is whatever
        // the manager returns.
        Collection snmpTraps = cm.getSNMPTraps();
        return new GetSNMPTrapsCommandResult(snmpTraps);
    }

}
