/*
 * Returns every application mapping the manager finds for the current context, wrapped in a result
 * object; the command's own fields are never read.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManagerLocal;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindAllDefaultApplicationsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Finds all default applications.
 */
public class FindAllDefaultApplicationsCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {

		ApplicationManagerLocal app = BeanHelper.getApplicationManagerHome().create();
		// This executor neither filters nor sorts the collection before handing it to the result.
		Collection col = app.findAllApplicationMappings(getContext());
			
		return new FindAllDefaultApplicationsCommandResult(col);
	}

}
