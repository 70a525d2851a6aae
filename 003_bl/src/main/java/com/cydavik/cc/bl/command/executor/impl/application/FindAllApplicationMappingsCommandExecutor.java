/*
 * Fetches every application mapping the ApplicationManager returns for the current context and
 * wraps that collection in a result object; nothing is read from the command itself.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindAllApplicationMappingsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class FindAllApplicationMappingsCommandExecutor extends
		AbstractCommandExecutor {

	
	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		ApplicationManager app = BeanHelper.getApplicationManager();

		// The collection is handed on exactly as the manager returns it; this executor does not
		// filter, sort or check it.
		Collection col = app.findAllApplicationMappings(getContext());

		return new FindAllApplicationMappingsCommandResult(col);
	}

}
