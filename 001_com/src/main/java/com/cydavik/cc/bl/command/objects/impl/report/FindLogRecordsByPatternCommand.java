/*
 * Carries a sample log record, a date range and three paging values. The fields are filled either
 * by one of the two argument constructors or by the setters, and nothing here checks them.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.log.LogRecord;

import java.util.Date;

/**
 * Finds the audit and error log records that match the pattern within the dates, one page at a
 * time.
 */
public class FindLogRecordsByPatternCommand extends AbstractCommand {

	private static final long serialVersionUID = 503098318467345307L;

	private LogRecord pattern;
	private Date fromDate;
	private Date toDate;
	/**
	 * startIndex, resultSize and startId are ints, so the no-argument and three-argument
	 * constructors leave all three at 0.
	 */
	private int startIndex;
	private int resultSize;
	private int startId;

	public FindLogRecordsByPatternCommand() {
		super();
	}

	/**
	 * Sets only the pattern and the dates; the paging fields stay 0 until their setters are
	 * called.
	 */
	public FindLogRecordsByPatternCommand(LogRecord pattern, Date fromDate, Date toDate) {
		this.pattern = pattern;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	/**
	 * Fills every field at once; the values are stored as given, with no range check and no check
	 * that fromDate precedes toDate.
	 */
	public FindLogRecordsByPatternCommand(LogRecord pattern, Date fromDate, Date toDate, int startIndex, int resultSize, int startId) {
		this.pattern = pattern;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.startIndex = startIndex;
		this.resultSize = resultSize;
		this.startId = startId;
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

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getResultSize() {
		return resultSize;
	}

	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
	}

	public int getStartId() {
		return startId;
	}

	public void setStartId(int startId) {
		this.startId = startId;
	}
}
