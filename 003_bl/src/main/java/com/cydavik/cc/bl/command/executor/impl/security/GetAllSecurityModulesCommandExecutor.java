/*
 * Returns every JAAS policy module known to the AAS manager, wrapped in a result object. The
 * command carries no input that is read here, and the collection goes to the caller as the manager
 * returns it.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetAllSecurityModulesCommandResult;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllSecurityModulesCommandExecutor extends
                AbstractCommandExecutor {

        @Override
        public CommandResult executeImpl(Command command) throws Exception {

                AASManager aasManager = BeanHelper.getAASManager();

                // Get all the jaas policy modules
                Collection modules = aasManager.getAllModules();

                GetAllSecurityModulesCommandResult result =
                        new GetAllSecurityModulesCommandResult(modules);
                return result;
        }

}
