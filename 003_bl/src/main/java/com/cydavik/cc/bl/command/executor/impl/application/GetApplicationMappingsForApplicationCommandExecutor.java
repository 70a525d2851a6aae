/*
 * Retrieves the mappings attached to one application, given by the application primary key on the
 * command, and returns them in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.GetApplicationMappingsForApplicationCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetApplicationMappingsForApplicationCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetApplicationMappingsForApplicationCommandExecutor extends
		AbstractCommandExecutor {

	
	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		GetApplicationMappingsForApplicationCommand cmdAppMap = (GetApplicationMappingsForApplicationCommand) command;
		
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		// Passes the inherited ctx field directly rather than calling getContext() as several
		// sibling executors do. No transaction is opened here, so the read runs under whatever the
		// caller has set up.
		Collection mappings = applicationManager.getApplicationMappingsForApplication(ctx, cmdAppMap.getApplicationPK());
		return new GetApplicationMappingsForApplicationCommandResult(mappings);		
	}

}
