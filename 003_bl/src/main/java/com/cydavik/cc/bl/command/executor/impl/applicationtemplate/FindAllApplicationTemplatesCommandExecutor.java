/*
 * Answers a query for every application template. It ignores the command's contents, asks the
 * application manager for all templates within the executor's context, and wraps the collection in
 * a result object.
 */
package com.cydavik.cc.bl.command.executor.impl.applicationtemplate;

import com.cydavik.cc.bl.appliance.application.ApplicationManager;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.applicationtemplate.result.FindAllApplicationTemplatesCommandResult;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class FindAllApplicationTemplatesCommandExecutor extends
        AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        ApplicationManager appManager = BeanHelper.getApplicationManager();

        // The raw Collection from the manager is passed to the result as received, with no
        // filtering or sorting here.
        Collection applicationTemplates = appManager.findAllApplicationTemplates(getContext());

        return new FindAllApplicationTemplatesCommandResult(applicationTemplates);
    }

}
