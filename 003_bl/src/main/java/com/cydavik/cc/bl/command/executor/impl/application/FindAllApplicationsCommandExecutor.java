/*
 * Lists applications for the current context, passing the command's in-band value to the
 * ApplicationManager as the only selection input, and returns the resulting collection in a result
 * object.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.FindAllApplicationsCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindAllApplicationsCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

/**
 * Reads no other command fields. The cast throws ClassCastException if any other Command type
 * arrives here, and exceptions from the manager lookup propagate to the caller unchanged.
 */
public class FindAllApplicationsCommandExecutor extends AbstractCommandExecutor {


	/* (non-Javadoc)
	 * @see com.cydavik.cc.bl.command.executor.AbstractCommandExecutor#executeImpl(com.cydavik.cc.bl.command.objects.Command)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		
		// cast command
		FindAllApplicationsCommand faacCmd = (FindAllApplicationsCommand) cmd;
		
		// get ApplicationManager
		ApplicationManager app = BeanHelper.getApplicationManager();
		
		// retrieve applications
		Collection col = app.findAllApplications(getContext(), faacCmd.getInBand());

		// return new FindAllApplicationsCommandResult
		return new FindAllApplicationsCommandResult(col);
	}

}
