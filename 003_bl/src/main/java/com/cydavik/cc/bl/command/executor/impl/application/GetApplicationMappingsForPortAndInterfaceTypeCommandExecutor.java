/*
 * Retrieves the application mappings that match a port type and an interface type together, both
 * read from the command, and returns them in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.GetApplicationMappingsForPortAndInterfaceTypeCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetApplicationMappingsForPortAndInterfaceTypeCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetApplicationMappingsForPortAndInterfaceTypeCommandExecutor extends
		AbstractCommandExecutor {

	
	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		GetApplicationMappingsForPortAndInterfaceTypeCommand cmdApplicationMapping = (GetApplicationMappingsForPortAndInterfaceTypeCommand) command;
		
		
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		// Both filters are forwarded in port-then-interface order together with the inherited ctx
		// field. This executor neither validates them nor alters the returned collection, so an
		// empty match simply yields a result around whatever the manager returns.
		Collection mappings = applicationManager.getApplicationMappingsForPortAndInterfaceType(ctx, cmdApplicationMapping.getPortType(), cmdApplicationMapping.getInterfaceType());
		
		return new GetApplicationMappingsForPortAndInterfaceTypeCommandResult(mappings);
	}

}
