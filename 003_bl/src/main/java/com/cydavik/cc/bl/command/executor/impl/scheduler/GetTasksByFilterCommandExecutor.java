/*
 * Selects scheduled tasks matching the command's filter through TaskScheduleManager and wraps them
 * in a GetTasksByFilterCommandResult. An audit entry for the view is recorded before the result is
 * returned. Failures are rethrown wrapped in a localized message.
 */
package com.cydavik.cc.bl.command.executor.impl.scheduler;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.scheduler.GetTasksByFilterCommand;
import com.cydavik.cc.bl.command.objects.impl.scheduler.result.GetTasksByFilterCommandResult;
import com.cydavik.cc.bl.reports.messagecodes.MessageCode;
import com.cydavik.cc.bl.scheduler.manager.TaskScheduleManager;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;

public class GetTasksByFilterCommandExecutor extends AbstractCommandExecutor {

    public CommandResult executeImpl(Command command) throws Exception {
        try {
            GetTasksByFilterCommand cmd = (GetTasksByFilterCommand) command;
            TaskScheduleManager manager = BeanHelper.getTaskScheduleManager();
            Collection tasks = manager.selectTasksByFilter(cmd.getFilter());
            GetTasksByFilterCommandResult result = new GetTasksByFilterCommandResult(tasks);
            // The entry is logged only after the query and result succeed, so a failed selection
            // leaves no view entry. If the audit logger itself throws, the result is discarded and
            // the failure is wrapped like any other.
            auditTrailLogger.info(MessageCode.VIEW_TASKS_PERFORMED, null);
            return result;

        } catch (Exception e) {
            throw new Exception(
                    CommandCenterCoreMessages
                        .getString("com.cydavik.cc.bl.command.executor.impl.scheduler.GetTasksByFilterCommandExecutor.EXCEPTION_TO_GET_TASKS"),
                    e);
        }
    }
}
