package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.objects.persistable.log.LogRecord;

import java.util.Date;

/**
 * Deletes LogRecords from the database that match the given LogRecord pattern with a dynamic interval
 * that depends on actual client time - this time has to be identified by the command processor
 * 
 */
public class DeleteLogRecordsByPatternAndDynamicIntervalCommand extends DeleteLogRecordsByPatternCommand {
	
	private static final long serialVersionUID = 1503349916346948642L;
	
	private long startIntervalOffset;
	private long intervalSize;
	/**
	 * Defaults to false for the three-argument constructor, which leaves it untouched.
	 */
	private Boolean includeAccessLog = false;
	
	public DeleteLogRecordsByPatternAndDynamicIntervalCommand(LogRecord pattern, long startIntervalOffset, long intervalSize) {
		super.setPattern(pattern);
		setStartIntervalOffset(startIntervalOffset);
		setIntervalSize(intervalSize);
	}

	public DeleteLogRecordsByPatternAndDynamicIntervalCommand(LogRecord pattern, long startIntervalOffset, long intervalSize, Boolean includeAccessLog) {
		super.setPattern(pattern);
		setStartIntervalOffset(startIntervalOffset);
		setIntervalSize(intervalSize);
		this.includeAccessLog = includeAccessLog;
	}

	/**
	 * Recalculates the start and end date of the entry interval according to the actual date
	 * @param date actual date
	 */
	public void recalculate(Date date) {
		long startIntervalAsMilliseconds = date.getTime() - startIntervalOffset;
		Date fromDate = new Date(startIntervalAsMilliseconds);
		Date toDate = new Date(startIntervalAsMilliseconds + intervalSize);
		setFromDate(fromDate);
		setToDate(toDate);
	}

	/**
	 * Returns the interval size in milliseconds
	 * @return the interval size in milliseconds
	 */
	public long getIntervalSize() {
		return intervalSize;
	}

	/**
	 * Sets the interval size in milliseconds for the given command
	 * @param intervalSize
	 */
	public void setIntervalSize(long intervalSize) {
		this.intervalSize = intervalSize;
	}

	/**
	 * Returns the start of the interval referring to the actual client time in milliseconds
	 * @return the start of the interval as milliseconds
	 */
	public long getStartIntervalOffset() {
		return startIntervalOffset;
	}

	/**
	 * Sets the start of the interval referring to the actual client time in milliseconds
	 * @param startIntervalOffset the start of the interval as milliseconds
	 */
	public void setStartIntervalOffset(long startIntervalOffset) {
		this.startIntervalOffset = startIntervalOffset;
	}

	/**
	 * A null flag, possible through the four-argument constructor or the setter, reads as false.
	 */
	public Boolean getIncludeAccessLog() {
		if (includeAccessLog == null) {
			return false;
		}
		
		return includeAccessLog;
	}

	public void setIncludeAccessLog(Boolean includeAccessLog) {
		this.includeAccessLog = includeAccessLog;
	}

}
