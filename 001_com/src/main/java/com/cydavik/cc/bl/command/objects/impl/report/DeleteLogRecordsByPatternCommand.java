/*
 * Holds a record pattern and a date range; it can be filled through the three-argument constructor
 * or through setters after the empty one, and any field left unset stays null.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.log.LogRecord;

import java.util.Date;

/**
 * Deletes the log records that match the pattern within the dates.
 */
public class DeleteLogRecordsByPatternCommand extends AbstractCommand {

	private static final long serialVersionUID = 955462392451410045L;

	private LogRecord pattern;
	/**
	 * Not compared with toDate here, so a reversed range is stored as given.
	 */
	private Date fromDate;
	private Date toDate;

	public DeleteLogRecordsByPatternCommand() {
		super();
	}

	/**
	 * Sets all three fields at once; the setters can still change them afterwards.
	 */
	public DeleteLogRecordsByPatternCommand(LogRecord pattern, Date fromDate, Date toDate) {
		this.pattern = pattern;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public LogRecord getPattern() {
		return pattern;
	}

	public void setPattern(LogRecord pattern) {
		this.pattern = pattern;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}
}
