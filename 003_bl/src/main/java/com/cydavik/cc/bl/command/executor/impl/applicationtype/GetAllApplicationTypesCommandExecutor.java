/*
 * Answers a get-all-application-types command. It creates an application manager, asks it for
 * every application type visible under the executor's context, and wraps the returned collection
 * in a dedicated result object for the caller.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtype;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.GetAllApplicationTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.result.GetAllApplicationTypesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllApplicationTypesCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        // The command carries no parameters that the lookup reads, but the cast still throws
        // ClassCastException for the wrong command type.
        GetAllApplicationTypesCommand getTypesCommand = (GetAllApplicationTypesCommand) command;
        
        ApplicationManagerLocal appManager = BeanHelper.getApplicationManagerHome().create();
        // The manager returns a raw Collection, and it goes to the result constructor with no
        // element or emptiness checks made here.
        Collection types = appManager.getAllApplicationTypes(getContext());
        
        return new GetAllApplicationTypesCommandResult(types);
    }

}
