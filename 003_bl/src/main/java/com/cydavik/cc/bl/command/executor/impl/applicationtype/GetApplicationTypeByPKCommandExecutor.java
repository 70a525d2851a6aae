/*
 * Looks up one application type by primary key. It casts the command, obtains an application
 * manager from its home, and fetches the type using the executor's context. It returns whatever
 * the manager gives back, wrapped in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtype;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.GetApplicationTypeByPKCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtype.result.GetApplicationTypeByPKCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationType;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetApplicationTypeByPKCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        // The cast throws ClassCastException when a command of another type is passed in.
        GetApplicationTypeByPKCommand getTypeCommand = (GetApplicationTypeByPKCommand) command;
        
        ApplicationManagerLocal appManager = BeanHelper.getApplicationManagerHome().create();
        // No check is made here on the returned ApplicationType. It is handed straight to the
        // result, and any exception thrown by the manager propagates to the caller.
        ApplicationType type = appManager.getApplicationTypeByPK(getContext(), getTypeCommand.getApplicationTypePK());
        
        return new GetApplicationTypeByPKCommandResult(type);
    }

}
