/*
 * Returns the configured SNMP trap destination hosts by reading them from the configuration
 * manager and wrapping the collection in a result; the command is neither cast nor read, so its
 * type is not checked here.
 */
package com.cydavik.cc.bl.command.executor.impl.snmp;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.snmp.result.GetSNMPTrapDestinationsCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetSNMPTrapDestinationsCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {
        ConfigManager cm = BeanHelper.getConfigManager();
        // The raw Collection is handed to the result as obtained, with no copy or filter.
        Collection destinationHosts = cm.getSNMPDestinationHosts();
        return new GetSNMPTrapDestinationsCommandResult(destinationHosts);
    }

}
