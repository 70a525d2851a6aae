/*
 * Returns the status report for a parallel upgrade task. The command's task key goes to the report
 * manager along with the executor context, and the collection that comes back is placed in the
 * result.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetParallelUpgradeTaskStatusReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetParallelUpgradeTaskStatusReportCommandResult;
import com.cydavik.cc.bl.objects.persistable.scheduler.TaskPK;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetParallelUpgradeTaskStatusReportCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(Command command) throws Exception {
    	// Any command type other than the parallel upgrade status command fails this cast with a
    	// ClassCastException before the report manager is reached.
    	GetParallelUpgradeTaskStatusReportCommand cmd = (GetParallelUpgradeTaskStatusReportCommand) command;
    	ReportManager reportManager = BeanHelper.getReportManager();
    	TaskPK taskPK = cmd.getTaskPK();
        Collection taskStatus = reportManager.getParallelUpgradeTaskReportData(getContext(), taskPK);
        return new GetParallelUpgradeTaskStatusReportCommandResult(taskStatus);
    }

}
