/*
 * Selects the reports that match the command's filter through the report manager and returns them
 * in a result. Failures are translated. A report manager error whose nested cause is a SQL-caused
 * query failure becomes an invalid-regex report manager error. Every other exception, including
 * other report manager errors, is wrapped in a generic unable-to-get-reports exception that keeps
 * the original as its cause.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetReportsReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetReportsReportCommandResult;
import com.cydavik.cc.bl.query.exceptions.QueryException;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.report.exceptions.ReportManagerException;
import com.cydavik.cc.bl.util.BeanHelper;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;

public class GetReportsReportCommandExecutor extends AbstractCommandExecutor{
    @Override
    public CommandResult executeImpl(Command command) throws Exception {
        try {
            GetReportsReportCommand cmd = (GetReportsReportCommand) command;
            ReportManager reportManager = BeanHelper.getReportManager();
            Collection reports = reportManager.selectReportsByFilter(cmd.getFilter());
            return new GetReportsReportCommandResult(reports);
        } catch (Exception e) {
                // The three checks run left to right, and each cast is reached only after the
                // preceding instanceof has succeeded. The replacement exception carries only the
                // message, without the original exception.
                if (e instanceof ReportManagerException && 
                 ((ReportManagerException)e).getNestedThrowable() instanceof QueryException &&
                    ((QueryException)(((ReportManagerException)e).getNestedThrowable())).isSQLCause()) {
                        throw new ReportManagerException(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.report.ReportManagerBean.INVALID_REGEX"));
                }
            throw new Exception(CommandCenterCoreMessages.getString("com.cydavik.cc.bl.command.executor.impl.report.GetReportsReportCommandExecutor.EXCEPTION_UNABLE_TO_GET_REPORTS"), e);
        }
    }
}
