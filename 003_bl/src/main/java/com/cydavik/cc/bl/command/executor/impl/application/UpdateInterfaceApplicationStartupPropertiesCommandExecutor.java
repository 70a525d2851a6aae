/*
 * Updates the startup properties of an interface application. It casts the incoming command to its
 * concrete type, passes the command's interface key, user key and parameters to the application
 * manager, and reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.UpdateInterfaceApplicationStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class UpdateInterfaceApplicationStartupPropertiesCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command command) throws Exception {

        UpdateInterfaceApplicationStartupPropertiesCommand cmd = (UpdateInterfaceApplicationStartupPropertiesCommand)command;

        ApplicationManager applicationManager = BeanHelper.getApplicationManager();

        // Any exception from the manager propagates out of executeImpl, so the success result is
        // returned only after the update call completes.
        applicationManager.updateInterfaceApplicationStartupProperties(cmd.getInterfacePK(), cmd.getUserPK(), cmd.getParameters());

        return new SuccessCommandResult();
    }

}
