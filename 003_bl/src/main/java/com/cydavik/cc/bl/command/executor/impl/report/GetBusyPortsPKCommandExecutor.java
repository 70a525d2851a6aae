/*
 * Answers a busy-ports report request by getting the report manager's local home from BeanHelper,
 * creating a manager from it, and wrapping the manager's collection of busy port keys in a result;
 * the command argument is never read.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetBusyPortsPKCommandResult;
import com.cydavik.cc.bl.report.ReportManagerLocal;
import com.cydavik.cc.bl.report.ReportManagerLocalHome;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetBusyPortsPKCommandExecutor extends AbstractCommandExecutor {

    @Override
    public CommandResult executeImpl(final Command cmd) throws Exception
    {
        final ReportManagerLocalHome home = BeanHelper
            .getReportManagerLocalHome();
        // A new manager is created on each call. Any failure in the lookup or in create() is
        // thrown out of this method unhandled.
        final ReportManagerLocal reportManager = home.create();

        final Collection busyPortsPK = reportManager.getBusyPortsPK();

        return new GetBusyPortsPKCommandResult(busyPortsPK);
    }
}
