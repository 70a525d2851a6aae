/*
 * Returns the SMTP configuration held by ConfigManager in a GetSMTPConfigurationCommandResult; the
 * command is ignored and nothing is logged or changed.
 */
package com.cydavik.cc.bl.command.executor.impl.config.notification;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.notification.result.GetSMTPConfigurationCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.objects.dto.notification.SMTPConfiguration;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetSMTPConfigurationCommandExecutor extends AbstractCommandExecutor
{
    @Override
    public CommandResult executeImpl(final Command command) throws Exception
    {
        final ConfigManager configManager = BeanHelper.getConfigManager();
        // Whatever getSMTPConfig returns, including null, goes into the result unchanged.
        SMTPConfiguration config = configManager.getSMTPConfig();

        return new GetSMTPConfigurationCommandResult(config);
    }
}
