/*
 * Returns every port type the appliance manager reports, fetched with this executor's context and
 * wrapped unchanged in the command result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetAllPortTypesCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetAllPortTypesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllPortTypesCommandExecutor extends AbstractCommandExecutor {
    
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        GetAllPortTypesCommand cmd = (GetAllPortTypesCommand)command;
        ApplianceManager appManager = BeanHelper.getApplianceManager();

        // Any exception from the manager propagates from executeImpl; no transaction or permission
        // check is applied here.
        Collection allPortTypes = appManager.getAllPortTypes(this.getContext());

        return new GetAllPortTypesCommandResult(allPortTypes);
    }
}
