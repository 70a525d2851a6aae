/*
 * Mutable query for connection log records: a pattern, two date ranges, three paging ints and an
 * interface type. The five-argument constructor fills the pattern and both ranges, and the paging
 * ints and interfaceType then stay 0 until set. The empty constructor leaves the references null
 * and the ints 0. It has the same pattern and ranges as the connection log delete command, plus
 * the paging and interface fields.
 */
package com.cydavik.cc.bl.command.objects.impl.report;

import com.cydavik.cc.bl.command.objects.AbstractCommand;
import com.cydavik.cc.bl.objects.persistable.log.ConnectionLogRecord;

import java.util.Date;

/**
 * Finds the connection log records that match the pattern, by session start (event time) and end
 * (log date), one page at a time.
 */
public class FindConnectionLogRecordsByPatternCommand extends AbstractCommand {

	private static final long serialVersionUID = 1354721485003500963L;

	private ConnectionLogRecord pattern;
	/**
	 * The event-time and log-date ranges are independent; setting one neither clears nor checks
	 * the other, and a from date later than its to date is stored as given.
	 */
	private Date fromEventTime;
	private Date toEventTime;
	private Date fromLogDate;
	private Date toLogDate;
	/**
	 * startIndex, resultSize and startId all default to 0 and are stored without range checks, so
	 * a negative value passes through.
	 */
	private int startIndex;
	private int resultSize;
	private int startId;
	/**
	 * A plain int code with no constants defined here; an unset field holds 0, so a handler cannot
	 * tell an unset field from an explicit 0.
	 */
	private int interfaceType;

	public FindConnectionLogRecordsByPatternCommand() {
		super();
	}

	/**
	 * Does not touch the paging or interfaceType fields; callers must set them afterwards for any
	 * value other than 0.
	 */
	public FindConnectionLogRecordsByPatternCommand(ConnectionLogRecord pattern, Date fromEventTime, Date toEventTime, Date fromLogDate, Date toLogDate) {
		this.pattern = pattern;
		this.fromEventTime = fromEventTime;
		this.toEventTime = toEventTime;
		this.fromLogDate = fromLogDate;
		this.toLogDate = toLogDate;
	}

	public ConnectionLogRecord getPattern() {
		return pattern;
	}

	public void setPattern(ConnectionLogRecord pattern) {
		this.pattern = pattern;
	}

	public Date getFromEventTime() {
		return fromEventTime;
	}

	public void setFromEventTime(Date fromEventTime) {
		this.fromEventTime = fromEventTime;
	}

	public Date getToEventTime() {
		return toEventTime;
	}

	public void setToEventTime(Date toEventTime) {
		this.toEventTime = toEventTime;
	}

	public Date getFromLogDate() {
		return fromLogDate;
	}

	public void setFromLogDate(Date fromLogDate) {
		this.fromLogDate = fromLogDate;
	}

	public Date getToLogDate() {
		return toLogDate;
	}

	public void setToLogDate(Date toLogDate) {
		this.toLogDate = toLogDate;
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

	public int getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}
}
