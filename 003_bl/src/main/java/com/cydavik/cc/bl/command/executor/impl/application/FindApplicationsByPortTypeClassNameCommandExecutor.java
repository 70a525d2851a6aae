/*
 * Returns the applications the ApplicationManager associates with a port type class name taken
 * from the command, wrapped in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.FindApplicationsByPortTypeClassNameCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindApplicationsByPortTypeClassNameCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class FindApplicationsByPortTypeClassNameCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		FindApplicationsByPortTypeClassNameCommand appCmd = (FindApplicationsByPortTypeClassNameCommand) command;
		
		// The name is passed on exactly as given, with no null or empty check here, so how such
		// values behave is decided entirely by findApplicationsByPortTypeClassName.
		String portTypeClassName = appCmd.getPortTypeClassName();
		ApplicationManager applicationManager = BeanHelper.getApplicationManager();
		
		Collection applications = applicationManager.findApplicationsByPortTypeClassName(getContext(), portTypeClassName);
		
		// Whatever collection the manager returns, empty or not, becomes the result's payload.
		return new FindApplicationsByPortTypeClassNameCommandResult(applications);
	}

}
