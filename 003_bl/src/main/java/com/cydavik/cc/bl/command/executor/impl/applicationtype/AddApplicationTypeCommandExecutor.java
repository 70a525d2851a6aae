/*
 * Carries out an add-application-type command. It narrows the generic command, creates an
 * application manager from its home, and passes the command's application type to the manager
 * together with the executor's context. It then reports success without any data.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtype;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.AddApplicationTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class AddApplicationTypeCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        // If a different command type is routed to this executor, the cast throws
        // ClassCastException.
        AddApplicationTypeCommand addTypeCommand = (AddApplicationTypeCommand) command;
        
        ApplicationManagerLocal appManager = BeanHelper.getApplicationManagerHome().create();
        // An exception from the manager leaves executeImpl unchanged, so the success result is
        // built only after the add returns.
        appManager.addApplicationType(getContext(), addTypeCommand.getApplicationType());
        
        return new SuccessCommandResult();
    }

}
