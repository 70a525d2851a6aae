/*
 * Looks up one application template by primary key. It reads the key from the command, asks the
 * application manager for the matching template within the executor's context, and wraps what
 * comes back in a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtemplate;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.FindApplicationTemplateByPKCommand;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.result.FindApplicationTemplateByPKCommandResult;
import com.cydavik.cc.bl.objects.persistable.application.ApplicationTemplate;
import com.cydavik.cc.bl.objects.persistable.application.pk.ApplicationTemplatePK;
import com.cydavik.cc.bl.util.BeanHelper;

public class FindApplicationTemplateByPKCommandExecutor extends AbstractCommandExecutor {

	public CommandResult executeImpl(Command command) throws Exception {
		FindApplicationTemplateByPKCommand cmd = (FindApplicationTemplateByPKCommand)command;

		ApplicationTemplatePK pk = cmd.getPk();

		ApplicationManager appManager = BeanHelper.getApplicationManager();

		ApplicationTemplate appTemplate = appManager.findApplicationTemplateByPK(getContext(), pk);

		// No null check is made here, so whatever the manager returns for an unknown key is placed
		// in the result as is.
		return new FindApplicationTemplateByPKCommandResult(appTemplate);
	}

}
