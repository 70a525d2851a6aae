/*
 * Applies the command's update data to a scheduled task through TaskScheduleManager, with the
 * session's request and security contexts, and returns a plain success result. The catch sorts
 * failures three ways, so callers can tell a database veto or an edit of a running task apart from
 * a generic update failure.
 */
package com.cydavik.cc.bl.command.executor.impl.scheduler;

import com.cydavik.cc.bl.command.exceptions.CommandException;
import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.UpdateTaskCommand;
import com.cydavik.cc.bl.scheduler.exceptions.TaskScheduleManagerException;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class UpdateTaskCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        try {

            UpdateTaskCommand cmd = (UpdateTaskCommand) command;
            TaskScheduleManager manager = BeanHelper.getTaskScheduleManager();
            manager.updateTask(cmd.getTask(), cmd.getUpdateData(), getContext().getSession().getRequestContext(), getContext().getSession().getSecurityContext());
            return new SuccessCommandResult();

        } catch (Exception e) {
            // This is a substring test on the localized veto text; a match becomes a
            // CommandException carrying that same text, with the original kept as cause.
            if (e.getMessage() != null && e.getMessage().indexOf(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION")) > -1) {
                throw new CommandException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION"), e);
            } else if (e instanceof TaskScheduleManagerException && e.getMessage() != null &&
            		e.getMessage().equals(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.scheduler.manager.TaskScheduleManagerBean.EXCEPTION_CANT_EDIT_RUNNING_TASK"))) {
                // Only a TaskScheduleManagerException whose message equals the running-task text
                // exactly is rethrown unchanged. The same text in another exception type, or with
                // extra words, falls to the generic wrapper below.
                throw e;
            } else {
                throw new Exception(
                        CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.scheduler.UpdateTaskCommandExecutor.EXCEPTION_UNABLE_TO_UPDATE_DATA"),
                        e);
            }
        }
    }
}
