/*
 * Fetches the SNMP trap configuration from the configuration manager and returns it wrapped in a
 * GetSNMPConfigCommandResult; the command is cast but none of its data is read.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.GetSNMPConfigCommand;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPConfigCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.objects.dto.snmp.SNMPTrapConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * This command retrieves the SNMP trap configuration.
 * 
 */
public class GetSNMPConfigCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        // A mismatched command fails here with ClassCastException before the manager is looked up.
        GetSNMPConfigCommand cmd = (GetSNMPConfigCommand)command;
        ConfigManager cm = BeanHelper.getConfigManager();
        // Whatever the manager returns, null included, goes into the result unchanged.
        SNMPTrapConfiguration config = cm.getSNMPConfig();
        return new GetSNMPConfigCommandResult(config);
    }
}
