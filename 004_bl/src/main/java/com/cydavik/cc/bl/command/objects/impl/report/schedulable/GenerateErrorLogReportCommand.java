/*
 * Schedulable error-log report built on FindLogRecordsByPatternCommand; it stores an offset and an
 * interval length, both zero by default, and recalculate turns them into the inherited from and to
 * dates for a given run time.
 */
package com.cydavik.cc.bl.command.objects.impl.report.schedulable;

import com.cydavik.cc.bl.command.objects.impl.report.FindLogRecordsByPatternCommand;
import com.cydavik.cc.bl.objects.persistable.report.Report;

import java.util.Date;

/**
 * Error log report; each run looks at the interval that starts startIntervalOffset before the run
 * time and lasts intervalSize (milliseconds).
 */
public class GenerateErrorLogReportCommand extends FindLogRecordsByPatternCommand implements SchedulableReportCommand {

	private static final long serialVersionUID = 3175221503036922437L;

	private long startIntervalOffset;
	private long intervalSize;
	private Report report;

	public GenerateErrorLogReportCommand() {
		super();
	}

	public long getStartIntervalOffset() {
		return startIntervalOffset;
	}

	public void setStartIntervalOffset(long startIntervalOffset) {
		this.startIntervalOffset = startIntervalOffset;
	}

	public long getIntervalSize() {
		return intervalSize;
	}

	public void setIntervalSize(long intervalSize) {
		this.intervalSize = intervalSize;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}

	/**
	 * Sets from = today minus offset and to = from plus size; e.g. today 10,000,000 ms, offset
	 * 3,600,000, size 1,800,000 gives from 6,400,000 and to 8,200,000. Until it is called the
	 * inherited dates keep whatever they held.
	 */
	public void recalculate(Date today) {
		long startIntervalAsMilliseconds = today.getTime() - startIntervalOffset;
		setFromDate(new Date(startIntervalAsMilliseconds));
		setToDate(new Date(startIntervalAsMilliseconds + intervalSize));
	}
}
