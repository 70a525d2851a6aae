/*
 * Asks ConfigManager to test the SMTP parameters carried by the command. This executor writes no
 * properties itself. A failing test surfaces as an exception from executeImpl; otherwise a plain
 * success result is returned.
 */
package com.cydavik.cc.bl.command.executor.impl.config.notification;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.config.notification.TestSMTPConfigurationCommand;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class TestSMTPConfigurationCommandExecutor extends AbstractCommandExecutor
{
    private static final long serialVersionUID = 3546365041277350199L;

    @Override
    public CommandResult executeImpl(final Command command) throws Exception
    {
        final TestSMTPConfigurationCommand cmd = (TestSMTPConfigurationCommand)command;

        ConfigManager configManager = BeanHelper.getConfigManager();
        // Any return value is ignored, so success is signalled only by the call completing without
        // an exception.
        configManager.testSMTPConfiguration(cmd.getParameters());
        return new SuccessCommandResult();
    }
}
