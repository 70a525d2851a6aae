/*
 * Runs the port query report as an asynchronous command. The command's parameters are passed
 * unchanged, with the execution context, to the report manager, and the returned ports are wrapped
 * in a port-status result.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.impl.AsynchronousCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.GetAllPortsByPortStatusEnhancedCommand;
import com.cydavik.cc.bl.command.objects.impl.report.result.GetAllPortsByPortStatusCommandResult;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Collection;

public class GetAllPortsByPortStatusCommandExecutor extends
		AsynchronousCommandExecutor {
	private static final long serialVersionUID = 1524072627181396742L;

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		ReportManager reportManager = BeanHelper.getReportManager();
		// Any other command type fails here with a ClassCastException before the report runs.
		GetAllPortsByPortStatusEnhancedCommand cmd = (GetAllPortsByPortStatusEnhancedCommand) command;

		Collection ports = reportManager.generateQueryPortsReport(
				ctx, cmd.getParameters());

		return new GetAllPortsByPortStatusCommandResult(ports);
	}
}
