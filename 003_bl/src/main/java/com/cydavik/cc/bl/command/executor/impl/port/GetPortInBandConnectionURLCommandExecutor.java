/*
 * Gets the in-band connection URL for a port. The command's port key, host address and startup
 * properties go with the caller's context to the appliance manager. The returned string is wrapped
 * in a result without checks here. A manager exception propagates out of executeImpl unchanged.
 */
package com.cydavik.cc.bl.command.executor.impl.port;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.port.GetPortInBandConnectionURLCommand;
import com.cydavik.cc.bl.command.objects.impl.port.result.GetPortInBandConnectionURLCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetPortInBandConnectionURLCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {

        GetPortInBandConnectionURLCommand cmd = (GetPortInBandConnectionURLCommand) command;

        ApplianceManager appManager = BeanHelper.getApplianceManager();

        String connectionURL = appManager.getPortInBandConnectionURL( getContext(), cmd.getPortPK(), cmd.getCcHostAddress(), cmd.getStartupProperties());
        
        return new GetPortInBandConnectionURLCommandResult(connectionURL);
    }
    
}
