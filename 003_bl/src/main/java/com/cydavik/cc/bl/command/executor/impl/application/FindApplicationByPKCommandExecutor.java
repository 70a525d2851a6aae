/*
 * Looks up a single application by primary key, checking that it exists first, so an unknown key
 * produces a result holding null instead of reaching findApplicationByPK.
 */
package com.cydavik.cc.bl.command.executor.impl.application;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.application.FindApplicationByPKCommand;
import com.cydavik.cc.bl.command.objects.impl.application.resut.FindApplicationByPKCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.Application;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationPK;
import com.cydavik.cc.bl.util.BeanHelper;

public class FindApplicationByPKCommandExecutor extends
		AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command cmd) throws Exception {
		
		FindApplicationByPKCommand faCmd = (FindApplicationByPKCommand) cmd;
		
		ApplicationPK applicationPk = faCmd.getApplicationPk();

		ApplicationManager appManager = BeanHelper.getApplicationManager();
		Application application;
		// Both manager calls use the same key and context. For a key the manager reports as
		// absent, the else branch sets application to null, and the result is still returned
		// normally rather than as an exception.
		if(appManager.isApplicationExist(getContext(), applicationPk)){
			application = appManager.findApplicationByPK(getContext(), applicationPk);	
		}else{
			application = null;
		}
		return new FindApplicationByPKCommandResult(application);		
	}

}
