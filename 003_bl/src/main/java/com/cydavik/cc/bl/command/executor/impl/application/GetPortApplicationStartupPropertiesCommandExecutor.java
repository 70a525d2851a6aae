/*
 * Looks up the startup properties an application has for a given user on a port. The command
 * supplies port, application and user keys. The port is resolved to its node interface through the
 * node manager, and the application manager is then queried by interface, application and user.
 * The properties found are wrapped in a result.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.GetPortApplicationStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetPortApplicationStartupPropertiesCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.Interface;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.port.PortPK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.ArrayList;
import java.util.Collection;

public class GetPortApplicationStartupPropertiesCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetPortApplicationStartupPropertiesCommand cmd = (GetPortApplicationStartupPropertiesCommand) command;
		PortPK portPK = cmd.getPortPK();
		ApplicationPK applicationPK = cmd.getApplicationPK();
		UserPK userPK = cmd.getUserPK();
		
		ApplicationManagerLocal applicationManager = BeanHelper.getApplicationManagerHome().create();
		// The arguments are passed in the order port, application, user, and no caller context is
		// given.
		// Startup properties are kept per node interface; a port's are those of the interface on it.
		Interface portInterface = BeanHelper.getNodeManager().getInterfaceByPortPk(portPK);
		// A port with no interface yields an empty list rather than an error, unlike the update
		// executor, which throws in that case.
		Collection properties = (portInterface == null) ? new ArrayList()
				: applicationManager.getInterfaceStartupPropertiesByApplicationAndUser((InterfacePK) portInterface.getPrimaryKey(), applicationPK, userPK);
		return new GetPortApplicationStartupPropertiesCommandResult(properties);
	}

}
