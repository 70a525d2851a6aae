/*
 * Makes the all-log-records search schedulable by moving its from and to dates relative to each
 * run date. The offset and size must be set before recalculate is called, since both default to 0.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.FindAllLogRecordsCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Date;

/**
 * Generates a log report.
 * 
 *
 */
public class GenerateAllLogsReportCommand extends FindAllLogRecordsCommand implements SchedulableReportCommand {
	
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
	 * Writes the inherited from and to dates: start = today − offset, end = start + size. For
	 * example, offset 86,400,000 and size 86,400,000 cover exactly the day before the run time.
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
