/*
 * Asks the report manager how many scheduled upgrade tasks overlap a given task at a given
 * execution time, and returns that count. The task key and the execution time are taken from the
 * command and passed on without any checks here, so validating them is left to the report manager.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetOverlappingScheduledUpgradeTasksCountCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetOverlappingScheduledUpgradeTasksCountResult;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

public class GetOverlappingScheduledUpgradeTasksCountCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
    	GetOverlappingScheduledUpgradeTasksCountCommand cmd = (GetOverlappingScheduledUpgradeTasksCountCommand) command;
    	ReportManager reportManager = BeanHelper.getReportManager();
    	TaskPK taskPK = cmd.getTaskPK();
    	Long taskExecutionTime = cmd.getTaskExecutionTime();
    	// The count is a boxed Long and goes into the result exactly as returned.
    	Long overlappingTasksCount = reportManager.getOverlappingScheduledUpgradeTasksCount(getContext(),
    						taskPK, taskExecutionTime);
        return new GetOverlappingScheduledUpgradeTasksCountResult(overlappingTasksCount);
    }

}
