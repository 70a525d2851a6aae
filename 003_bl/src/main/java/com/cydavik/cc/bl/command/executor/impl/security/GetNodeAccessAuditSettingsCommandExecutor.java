/*
 * Returns the node access audit settings from the configuration manager, wrapped in a result
 * object. A command of any other type gets null instead of an exception.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.GetNodeAccessAuditSettingsCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetNodeAccessAuditSettingsCommandResult;
import com.cydavik.cc.bl.configuration.ConfigManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetNodeAccessAuditSettingsCommandExecutor extends
        AbstractCommandExecutor {

private static final long serialVersionUID = 5558813335450478995L;

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        // The type check runs before any manager is fetched, so a command of the wrong type costs
        // nothing and yields a null result.
        if (!(command instanceof GetNodeAccessAuditSettingsCommand)) {
            return null;
        }

        ConfigManager manager = BeanHelper.getConfigManager();
        return new GetNodeAccessAuditSettingsCommandResult(manager.getNodeAccessAuditSettings());
    }

}
