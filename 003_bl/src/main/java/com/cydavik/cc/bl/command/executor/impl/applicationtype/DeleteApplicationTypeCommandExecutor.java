/*
 * Carries out a delete-application-type command. It takes the primary key carried by the command
 * and asks a newly created application manager to delete that type under the executor's context.
 * It then returns a plain success result.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtype;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.DeleteApplicationTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteApplicationTypeCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        // Passing in any other Command subtype makes this cast throw ClassCastException.
        DeleteApplicationTypeCommand deleteTypeCommand = (DeleteApplicationTypeCommand) command;
        
        ApplicationManagerLocal appManager = BeanHelper.getApplicationManagerHome().create();
        // Only the key reaches the manager. If the delete throws, the exception propagates and no
        // success result is created.
        appManager.deleteApplicationType(getContext(), deleteTypeCommand.getApplicationTypePK());
        
        return new SuccessCommandResult();
    }

}
