/*
 * Returns the collection of security module types that the AAS manager reports, wrapped in a
 * result object. Nothing is read from the command.
 */
package com.cydavik.cc.bl.command.executor.impl.security;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.security.result.GetSecurityModuleTypesCommandResult;
import com.cydavik.cc.bl.security.AASManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetSecurityModuleTypesCommandExecutor extends AbstractCommandExecutor {

        @Override
        public CommandResult executeImpl(Command command) throws Exception {

                AASManager aasManager = BeanHelper.getAASManager();
                // The collection is handed to the result as returned, with no filtering or sorting
                // here.
                Collection modules = aasManager.getModuleTypes();

                GetSecurityModuleTypesCommandResult result =
                        new GetSecurityModuleTypesCommandResult(modules);
                return result;
        }

}
