/*
 * Lists the sessions of one appliance. executeImpl passes the appliance key from the command, with
 * the executor's ctx, to the ApplianceManager and wraps the returned collection unchanged in a
 * GetApplianceSessionsCommandResult; nothing is filtered here.
 */
package com.cydavik.cc.bl.command.executor.impl.appliance;

import com.cydavik.cc.bl.appliance.managers.ApplianceManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.appliance.GetApplianceSessionsCommand;
import com.cydavik.cc.bl.command.objects.impl.appliance.result.GetApplianceSessionsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetApplianceSessionsCommandExecutor extends AbstractCommandExecutor {

    /**
     * Executes the command and returns a collection of the sessions of the appliance.
     */
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
        ApplianceManager applianceManager = BeanHelper.getApplianceManager();

        Collection ret = applianceManager.getApplianceSessions( ctx , ((GetApplianceSessionsCommand) command).getAppliancePK() );		
		return new GetApplianceSessionsCommandResult( ret );
	}
}
