/*
 * Deletes the tasks whose keys the command carries via TaskScheduleManager and returns the
 * collection the manager hands back, held as runningTasks, inside a DeleteTasksCommandResult. Any
 * failure is rethrown wrapped in a localized message with the cause attached.
 */
package com.cydavik.cc.bl.command.executor.impl.scheduler;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.DeleteTasksCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.DeleteTasksCommandResult;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;

public class DeleteTasksCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        try {

            DeleteTasksCommand cmd = (DeleteTasksCommand) command;
            TaskScheduleManager manager = BeanHelper.getTaskScheduleManager();
            // Whatever collection deleteTasks returns is passed on untouched; this executor
            // neither filters nor inspects it.
            Collection runningTasks = manager.deleteTasks(cmd.getTaskPKs());
            return new DeleteTasksCommandResult(runningTasks);

        } catch (Exception e) {
            throw new Exception(
                    CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.scheduler.DeleteTasksCommandExecutor.EXCEPTION_UNABLE_TO_DELETE_TASKS"),
                    e);
        }
    }
}
