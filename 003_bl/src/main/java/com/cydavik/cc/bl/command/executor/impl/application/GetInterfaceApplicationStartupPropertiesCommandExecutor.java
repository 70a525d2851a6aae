/*
 * Fetches the startup properties for an application on a given interface as seen by a given user.
 * The three primary keys from the command are combined into one manager query, and the collection
 * it returns becomes the result.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.GetInterfaceApplicationStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetInterfaceApplicationStartupPropertiesCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.objects.persistable.nodeinterface.pk.InterfacePK;
import com.cydavik.cc.bl.objects.persistable.user.pk.UserPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetInterfaceApplicationStartupPropertiesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetInterfaceApplicationStartupPropertiesCommand cmd = (GetInterfaceApplicationStartupPropertiesCommand) command;
		
		InterfacePK interfacePK = cmd.getInterfacePK();
		ApplicationPK applicationPK = cmd.getApplicationPK();
		UserPK userPK = cmd.getUserPK();
		
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		
		// The three keys are forwarded as read, in interface, application, user order, with no
		// context argument. None of them is checked here, so null keys reach the manager as they
		// are.
		Collection properties = applicationManager.getInterfaceStartupPropertiesByApplicationAndUser(interfacePK, applicationPK, userPK);
		
		return new GetInterfaceApplicationStartupPropertiesCommandResult(properties);
	}

}
