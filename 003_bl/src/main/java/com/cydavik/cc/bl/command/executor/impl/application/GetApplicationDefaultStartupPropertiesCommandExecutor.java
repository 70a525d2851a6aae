/*
 * Fetches the default startup properties stored for one application, keyed by the application
 * primary key in the command, and returns them in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.GetApplicationDefaultStartupPropertiesCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.GetApplicationDefaultStartupPropertiesCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetApplicationDefaultStartupPropertiesCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		GetApplicationDefaultStartupPropertiesCommand cmd = (GetApplicationDefaultStartupPropertiesCommand) command;
		
		ApplicationPK applicationPK = cmd.getApplicationPK();
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		// Unlike most lookups in this package, this manager call takes no context argument, only
		// the application key. The collection it returns goes straight into the result, and any
		// exception it throws propagates to the caller.
		Collection properties = applicationManager.getApplicationDefaultStartupPropertiesByApplication(applicationPK);
			
		return new GetApplicationDefaultStartupPropertiesCommandResult(properties);
	}

}
