/*
 * Deletes the security module named by the command's primary key through the AAS manager, then
 * reads the module configuration and writes it back to the manager. The deletion comes first, so
 * the configuration that is stored again is the one read after the module is gone. It reports a
 * plain success result, and any failure from the manager propagates as an exception.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.DeleteSecurityModuleCommand;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteSecurityModuleCommandExecutor extends
                AbstractCommandExecutor {

        @Override
        public CommandResult executeImpl(Command command) throws Exception {

                DeleteSecurityModuleCommand cmd = (DeleteSecurityModuleCommand) command;

                AASManager aasManager = BeanHelper.getAASManager();
                aasManager.deleteModule(ctx, cmd.getModulePK());

                ModulesConfiguration modulesConfiguration = aasManager.getModuleConfiguration();

                aasManager.setModuleConfiguration(modulesConfiguration);

                return new SuccessCommandResult();
        }

}
