/*
 * Returns the primary keys of unavailable appliances as computed by the report manager for the
 * current context. The command argument is not read, so any command routed here gets the same
 * answer.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetUnavailableAppliancesCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetUnavailableAppliancesCommandExecutor extends AbstractCommandExecutor{
    @Override
    public CommandResult executeImpl(Command cmd) throws Exception {
        ReportManager reportManager = BeanHelper.getReportManager();
        // The collection goes into the result as returned.
        Collection unavailabaleAppliances = reportManager.getUnavailableAppliancesPK(getContext());
        return new GetUnavailableAppliancesCommandResult(unavailabaleAppliances);
    }
}
