/*
 * Mutable query holding a pattern, a date range and three paging numbers. The three-argument
 * constructor sets only the pattern and dates, so startIndex, resultSize and startId stay 0 until
 * their setters are called. The no-argument constructor leaves the references null and the ints 0.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.log.AllLogRecord;

import java.util.Date;

/**
 * Finds records of all logs that match the pattern within the dates, one page at a time.
 */
public class FindAllLogRecordsCommand extends AbstractCommand {

	private static final long serialVersionUID = 847123932940034313L;

	private AllLogRecord pattern;
	private Date fromDate;
	private Date toDate;
	/**
	 * An int that defaults to 0; nothing here checks that it is not negative.
	 */
	private int startIndex;
	private int resultSize;
	/**
	 * Stored separately from startIndex; no relation between the two is enforced here.
	 */
	private int startId;

	public FindAllLogRecordsCommand() {
		super();
	}

	/**
	 * Leaves the three paging ints at 0; set them afterwards if any other values are needed.
	 */
	public FindAllLogRecordsCommand(AllLogRecord pattern, Date fromDate, Date toDate) {
		this.pattern = pattern;
		this.fromDate = fromDate;
		this.toDate = toDate;
	}

	public AllLogRecord getPattern() {
		return pattern;
	}

	public void setPattern(AllLogRecord pattern) {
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
