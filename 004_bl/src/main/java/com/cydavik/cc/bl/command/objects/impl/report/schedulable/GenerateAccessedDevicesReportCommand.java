/*
 * Turns the connection-log search into a schedulable report whose date window moves with each run.
 * A scheduler first sets the offset and interval size, then calls recalculate with the run date to
 * fill the inherited from and to log dates before the search runs.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.FindConnectionLogRecordsByPatternCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Date;

/**
 * Generates accessed device report.
 * 
 *
 */
public class GenerateAccessedDevicesReportCommand extends FindConnectionLogRecordsByPatternCommand  implements SchedulableReportCommand {
	
	private static final long serialVersionUID = 7541635698623L;
	private static final long oneDay = 24L * 60L * 60L * 1000L;
	
	/**
	 * Milliseconds to step back from the run date to reach the window start; defaults to 0.
	 */
	private long startIntervalOffset; 
	/**
	 * Window length in milliseconds, added to the start; defaults to 0, which gives a zero-width
	 * window.
	 */
	private long intervalSize;
	private Report report;
	private boolean nodeReport = false; // false indicates this is a "Most Accessed Devices Report", true causes a "Most Accessed Nodes Report" to be created.
	
	/**
	 * Start = today minus offset, end = start plus size. For run time T with offset 172,800,000
	 * (two days) and size 86,400,000 (one day), the window is T−172,800,000 to T−86,400,000. A
	 * null today throws NullPointerException.
	 */
	public void recalculate(Date today){
		//today is the date scheduled
		long startIntervalAsMilliseconds = today.getTime() - startIntervalOffset;
		Date fromDate = new Date(startIntervalAsMilliseconds);
		Date toDate = new Date(startIntervalAsMilliseconds + intervalSize);
		
		setFromLogDate(fromDate);
		setToLogDate(toDate);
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

	@Override
	public Report getReport() {
		 return report;
	}

	@Override
	public void setReport(Report report) {
		this.report = report;	
	}

	public boolean isNodeReport() {
		return nodeReport;
	}

	public void setNodeReport(boolean nodeReport) {
		this.nodeReport = nodeReport;
	} 	
}
