/*
 * Deletes connection log records through ReportManager. The records are chosen by the command's
 * pattern and bounded by both an event-time range and a log-date range. The executor then reports
 * plain success.
 */
package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteConnectionLogRecordsByPatternCommand;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

/**
 * Delete connection log records
 * based on the value of command object properties 
 * 
 *
 */
public class DeleteConnectionLogRecordsByPatternCommandExecutor extends AbstractCommandExecutor {

	@Override
	public CommandResult executeImpl(Command command) throws Exception {
		
		final DeleteConnectionLogRecordsByPatternCommand cmd = (DeleteConnectionLogRecordsByPatternCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();
		
		// The pattern and all four bounds are passed on unchanged. The actual matching and removal
		// happen inside deleteProxyLogRecordByAttributes.
		reportManager.deleteProxyLogRecordByAttributes(getContext(),
		        cmd.getPattern(),
				cmd.getFromEventTime(),
				cmd.getToEventTime(), 
				cmd.getFromLogDate(),
				cmd.getToLogDate());
		// Success is returned whatever number of records was removed. A failure reaches the caller
		// only as an exception from executeImpl.
		return new SuccessCommandResult();
	}

}
