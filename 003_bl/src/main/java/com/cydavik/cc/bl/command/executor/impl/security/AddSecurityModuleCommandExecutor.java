/*
 * Adds a security module through the AAS manager, appends it to the module configuration and
 * reloads the security definitions. The module is created from the command's module and its
 * configuration data and added to the list, the list is written back, the module gets its order,
 * and the reload runs last so it sees the new list.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.AddSecurityModuleCommand;
import com.cydavik.cc.bl.command.objects.impl.security.result.AddSecurityModuleCommandResult;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;
import com.cydavik.cc.bl.objects.persistable.security.JaasPolicyModule;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddSecurityModuleCommandExecutor extends
                AbstractCommandExecutor {


        @Override
        public CommandResult executeImpl(Command command) throws Exception {

                AddSecurityModuleCommand cmd = (AddSecurityModuleCommand) command;

                AASManager aasManager = BeanHelper.getAASManager();

                ModulesConfiguration modulesConfiguration = aasManager.getModuleConfiguration();

                JaasPolicyModule addedModule = aasManager.addModule(ctx, cmd.getModule(), cmd.getModuleConfiguration());

                modulesConfiguration.getModules().add(addedModule);
                aasManager.setModuleConfiguration(modulesConfiguration);
                // The new module takes the last, zero-based position: with three modules before
                // the add, the list size becomes four and the order is 3.
                addedModule.setModuleOrder(new Integer(modulesConfiguration.getModules().size() - 1));

                aasManager.reloadSecurityDefinitions();

                return new AddSecurityModuleCommandResult(addedModule);
        }

}
