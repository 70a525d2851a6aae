package com.cydavik.cc.bl.command.executor.impl.report;

import com.cydavik.cc.bl.command.executor.AbstractCommandExecutor;
import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.CommandResult;
import com.cydavik.cc.bl.command.objects.impl.common.result.SuccessCommandResult;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteLogRecordsByPatternAndDynamicIntervalCommand;
import com.cydavik.cc.bl.report.ReportManager;
import com.cydavik.cc.bl.util.BeanHelper;

import java.util.Date;

/**
 * Delete audit and error log records
 * based on the value of command object properties 
 * and on an interval recalculated from the current date
 * 
 *
 */
public class DeleteLogRecordsByPatternAndDynamicIntervalCommandExecutor extends
		AbstractCommandExecutor {

	
	/**
	 * Deletes matching records from both the audit and error logs over a window recalculated from
	 * the current time.
	 */
	public CommandResult executeImpl(final Command command) throws Exception {
		
		final DeleteLogRecordsByPatternAndDynamicIntervalCommand cmd = (DeleteLogRecordsByPatternAndDynamicIntervalCommand)command;
		
		final ReportManager reportManager = BeanHelper.getReportManager();
		
		//Recalculate the from/to dates relative to the current date
		cmd.recalculate(new Date());

        // The same pattern object is reused; the logger name is switched between the two calls, so
        // the order matters and the pattern ends up set to the error logger.
        cmd.getPattern().setLoggerName("AUDIT_LOGGER");
        
	    reportManager.deleteLogRecordByAttributes(getContext(),
	            cmd.getPattern(),
				cmd.getFromDate(),cmd.getToDate());

        cmd.getPattern().setLoggerName("ERROR_LOGGER");
	    
	    reportManager.deleteLogRecordByAttributes(getContext(),
	            cmd.getPattern(),
				cmd.getFromDate(),cmd.getToDate());

		return new SuccessCommandResult();
	}
}
