/*
 * Schedules the log-pattern search as an audit trail report, shifting its from and to dates
 * relative to each run date. Callers set the offset and interval size before calling recalculate,
 * because both start at 0.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsByPatternCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Date;

/**
 * Generates an audit trail report.
 * 
 *
 */
public class GenerateAuditTrailReportCommand extends FindLogRecordsByPatternCommand implements SchedulableReportCommand {
	
	private static final long serialVersionUID = 753334991635698622L;
	
	/**
	 * Milliseconds back from the run date to the window start.
	 */
	private long startIntervalOffset; 
	private long intervalSize;
	private Report report;
	
	
	@Override
	public Report getReport() {
		return report;
	}

	@Override
	public void setReport(Report report) {
		this.report = report;
	}

	/**
	 * Sets from = today − offset and to = from + size on the inherited search. With offset
	 * 3,600,000 and size 3,600,000, the window is the hour just before the run time; a null today
	 * throws NullPointerException.
	 */
	public void recalculate(Date today){
		//today is the date scheduled
		long startIntervalAsMilliseconds = today.getTime() - startIntervalOffset;
		Date fromDate = new Date(startIntervalAsMilliseconds);
		Date toDate = new Date(startIntervalAsMilliseconds + intervalSize);
		
		setFromDate(fromDate);
		setToDate(toDate);	
	}

	public long getIntervalSize() {
		return intervalSize;
	}

	public void setIntervalSize(long intervalSize) {
		this.intervalSize = intervalSize;
	}

	public long getStartIntervalOffset() {
		return startIntervalOffset;
	}

	public void setStartIntervalOffset(long startIntervalOffset) {
		this.startIntervalOffset = startIntervalOffset;
	}
	
}
