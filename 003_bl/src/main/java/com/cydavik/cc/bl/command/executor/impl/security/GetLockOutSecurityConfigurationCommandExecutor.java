/*
 * Returns the account lockout security configuration held by the AAS manager, wrapped in a result
 * object. The command is cast to its lockout command type, so a command of any other type fails
 * with a ClassCastException before the manager is called.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.GetLockOutSecurityConfigurationCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetLockOutSecurityConfigurationCommandResult;
import com.cydavik.cc.bl.objects.dto.security.LockoutSecurityConfiguration;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetLockOutSecurityConfigurationCommandExecutor extends
                AbstractCommandExecutor {

        @Override
        public CommandResult executeImpl(Command command) throws Exception {

                GetLockOutSecurityConfigurationCommand cmd = (GetLockOutSecurityConfigurationCommand) command;

                AASManager aasManager = BeanHelper.getAASManager();
                // The configuration object is passed through as the manager returns it.
                LockoutSecurityConfiguration configuration = aasManager.getLockoutConfiguration();
                GetLockOutSecurityConfigurationCommandResult result =
                        new GetLockOutSecurityConfigurationCommandResult(configuration);
                return result;
        }

}
