/*
 * Reads the stored network configuration from ConfigManager and returns it in a
 * GetNetworkConfigurationCommandResult, with begin and end messages logged at DEBUG. The command
 * argument is never inspected, so every command routed here gets the same answer, and nothing is
 * changed.
 */
package com.cydavik.cc.bl.command.executor.impl.config.network;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.network.result.GetNetworkConfigurationCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.objects.dto.configuration.NetworkConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import org.apache.log4j.Level;

public class GetNetworkConfigurationCommandExecutor extends AbstractCommandExecutor
{
    @Override
    public CommandResult executeImpl(final Command command) throws Exception
    {
        if (logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.network.GetNetworkConfigurationCommandExecutor.LOG_EXECUTE_IMPL_BEGIN"));
        }

        final ConfigManager configManager = BeanHelper.getConfigManager();
        // The configuration object is handed to the result as returned, with no copying or
        // validation in this executor.
        NetworkConfiguration networkConfiguration = configManager.getNetworkConfiguration();

        GetNetworkConfigurationCommandResult result = new GetNetworkConfigurationCommandResult(networkConfiguration);

        if (logger.isEnabledFor(Level.DEBUG))
        {
            logger.debug(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.config.network.GetNetworkConfigurationCommandExecutor.LOG_EXECUTE_IMPL_END"));
        }

        return result;
    }
}
