/*
 * Returns the module configuration held by the AAS manager, wrapped in a result object, without
 * reading anything from the command.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetModulesConfigurationCommandResult;
import com.cydavik.cc.bl.objects.dto.security.ModulesConfiguration;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetModulesConfigurationCommandExecutor extends
                AbstractCommandExecutor {

        @Override
        public CommandResult executeImpl(Command command) throws Exception {

                AASManager aasManager = BeanHelper.getAASManager();

                // This is the same configuration object that the add and delete executors read and
                // write back through setModuleConfiguration.
                ModulesConfiguration configuration = aasManager.getModuleConfiguration();


                return new GetModulesConfigurationCommandResult(configuration);
        }

}
