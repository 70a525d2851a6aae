/*
 * Delegates removal of one outlet port's connection to a reference to the appliance manager,
 * passing this executor's context and the outlet port key taken from the cast command, then
 * reports success.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.DeleteOutletPortConnectionToReferenceCommand;
import com.cydavik.cc.bl.util.BeanHelper;

public class DeleteOutletPortConnectedToReferenceCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        DeleteOutletPortConnectionToReferenceCommand cmd = (DeleteOutletPortConnectionToReferenceCommand)command;
		ApplianceManager appManager = BeanHelper.getApplianceManager();
		// Any exception from the manager propagates out of executeImpl, so the success result is
		// built only after this deletion call returns normally.
		appManager.deleteOutletPortConnectedToReference(getContext(), cmd.getOutletPortPK());

		return  new SuccessCommandResult();
    }

}
