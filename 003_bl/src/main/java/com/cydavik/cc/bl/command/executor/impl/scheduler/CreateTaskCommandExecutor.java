/*
 * Creates a scheduled task from the command's task through TaskScheduleManager, passing the
 * session's request and security contexts, and returns the new TaskPK in a
 * CreateTaskCommandResult. Failures are wrapped in a localized message, except a
 * database-modification veto, which is rethrown as is.
 */
package com.cydavik.cc.bl.command.executor.impl.scheduler;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.CreateTaskCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.CreateTaskCommandResult;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

public class CreateTaskCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        try {

            CreateTaskCommand cmd = (CreateTaskCommand) command;
            TaskScheduleManager manager = BeanHelper.getTaskScheduleManager();
            TaskPK task = manager.createTask(cmd.getTask(), getContext().getSession().getRequestContext(), getContext().getSession().getSecurityContext());
            return new CreateTaskCommandResult(task);

        } catch (Exception e) {
            // This is a substring match: any exception whose message contains the localized veto
            // text passes through unchanged, so the caller sees the veto itself. A null message
            // always falls through to the generic wrapper.
            if (e.getMessage() != null && e.getMessage().indexOf(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.query.builder.QueryBuilder.EXCEPTION_VETO_ON_DATABASE_MODIFICATION")) > -1) {
                throw e;
            } else {
                throw new Exception(
                        CommandCenterCoreMessages
                            .getString("com.cydavik.cc.bl.command.executor.impl.scheduler.CreateTaskCommandExecutor.EXCEPTION_UNABLE_TO_CREATE_TASK"),
                        e);
            }
        }
    }
}
