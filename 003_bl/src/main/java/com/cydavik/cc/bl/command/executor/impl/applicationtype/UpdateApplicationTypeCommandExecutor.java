/*
 * Applies an update-application-type command. It extracts the modified application type from the
 * command and hands it, with the executor's context, to a newly created application manager. It
 * then signals success with a result that carries no data.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtype;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.UpdateApplicationTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateApplicationTypeCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        // The cast throws ClassCastException for any other command type.
        UpdateApplicationTypeCommand updateTypeCommand = (UpdateApplicationTypeCommand) command;
        
        ApplicationManagerLocal appManager = BeanHelper.getApplicationManagerHome().create();
        // The success result below is returned only if this update call completes without
        // throwing.
        appManager.updateApplicationType(getContext(), updateTypeCommand.getApplicationType());
        
        return new SuccessCommandResult();
    }

}
