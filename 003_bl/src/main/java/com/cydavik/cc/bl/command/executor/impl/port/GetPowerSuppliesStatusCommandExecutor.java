/*
 * Triggers a status request for every power supply through the appliance manager. It reports only
 * that the call returned, since no status is placed in the result.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetPowerSuppliesStatusCommandExecutor extends AbstractCommandExecutor {

    private static final long serialVersionUID = 3544667403947815732L;

    @Override
    /**
     * calls appliance manager request to receive power supplies statuses
     */
    public CommandResult executeImpl(Command command) throws Exception {
        final ApplianceManager am = BeanHelper.getApplianceManager();
        // Nothing from this call is kept. An exception from the manager propagates instead of the
        // success result.
        am.getAllPowerSupplyStatuses(ctx);
        return new SuccessCommandResult();
    }

}
